package com.ixlaren.memobile.base.interfaces;

/**
 * Presenter side of the MVP screens. The host screen calls onDestroy when it goes away.
 */
public interface IBasePresenter {
    void onDestroy();
}
