package com.ixlaren.memobile.base;

import android.os.Bundle;
import android.view.View;

import com.ixlaren.memobile.base.interfaces.IBasePresenter;

/**
 * A fragment whose root view takes every touch, so touches never reach the fragment below it.
 */
public abstract class TouchNotPassFragment<P extends IBasePresenter> extends BaseFragment<P> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setClickable(true);
        super.onViewCreated(view, savedInstanceState);
    }
}
