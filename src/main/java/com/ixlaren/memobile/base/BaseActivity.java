/*
 * Base screen for the MVP activities that ties a presenter and a root view to the activity's life.
 * onCreate builds the presenter first and registers it with PresenterManager when it is a
 * BasePresenter. It then sets the root view as content and binds views before the three init hooks
 * run, so those hooks can use both. onDestroy undoes this in reverse: it unregisters and destroys
 * the presenter, unbinds the views, and only then runs the activity's own teardown.
 */
package com.ixlaren.memobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.manager.PresenterManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens: builds the presenter and the root view, binds the views, then runs
 * initViews, initListener and initData in that order.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends FragmentActivity {

    private P mPresenter;
    private View mRootView;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the root view exists, so initPresenter must not rely on bound views.
        mPresenter = initPresenter();
        if (mPresenter instanceof BasePresenter) {
            PresenterManager.get().onCreate(this, (BasePresenter) mPresenter);
        }
        mRootView = initRootView();
        // A null root view skips setContentView and binding; the screen then has no unbinder, and
        // getViewById searches the activity's window instead.
        if (mRootView != null) {
            setContentView(mRootView);
            mUnbinder = ButterKnife.bind(this);
        }
        initViews();
        initListener();
        initData();
    }

    protected abstract P initPresenter();

    protected abstract View initRootView();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Screens that keep their own status bar style return true.
     */
    protected boolean applyLevelStyle() {
        return false;
    }

    public P getIPresenter() {
        return mPresenter;
    }

    public View getRootView() {
        return mRootView;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Inflated without a parent, so the layout's own root layout attributes are not resolved
     * against any container.
     */
    protected View getRootViewByID(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    public View getViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : findViewById(id);
    }

    /**
     * Dark status bar text on a light bar when light is false, light text when true.
     */
    protected void setStatusBarTextLight(boolean light) {
        // The light status bar flag exists from API 23, and below that this call does nothing. The
        // flag asks for dark icons, so clearing it gives light text.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void navigatorToActivity(Intent intent, Class<? extends Activity> clz) {
        intent.setClass(this, clz);
        startActivity(intent);
    }

    public void navigatorToActivityForResult(Intent intent, Class<? extends Activity> clz, int requestCode) {
        intent.setClass(this, clz);
        startActivityForResult(intent, requestCode);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from PresenterManager before destroying, mirroring onCreate; a presenter
        // that is not a BasePresenter was never registered and is only destroyed.
        if (mPresenter != null) {
            if (mPresenter instanceof BasePresenter) {
                PresenterManager.get().onDestroy(this, (BasePresenter) mPresenter);
            }
            mPresenter.onDestroy();
        }
        // Nulled after unbinding, so a repeated call finds nothing left to unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
