package com.ixlaren.memobile.base.interfaces;

/**
 * A view that shows and hides a loading state.
 */
public interface ILoadView<P extends IBasePresenter> extends IBaseView<P> {
    void showLoading(String tips);

    void dismissLoading();
}
