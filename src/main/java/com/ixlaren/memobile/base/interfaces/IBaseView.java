package com.ixlaren.memobile.base.interfaces;

/**
 * View side of the MVP screens, typed by its presenter.
 */
public interface IBaseView<P extends IBasePresenter> {
}
