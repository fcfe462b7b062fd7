/*
 * Starts Crosswalk runtime initialisation asynchronously when the fragment is initialised. Once it
 * completes, and only while the fragment is attached to an activity, the subclass's onXWalkReady
 * is called once. Start, cancel and failure callbacks do nothing, so after a failure onXWalkReady
 * never runs.
 */
package com.ixlaren.ui.myapp.fragment;

import com.android.miracle.app.base.BaseFragment;

import org.xwalk.core.XWalkInitializer;

/**
 * Crosswalk 页面的 Fragment 基类：视图建好后初始化 Crosswalk 运行时，就绪后回调一次 onXWalkReady()。
 */
public abstract class XWalkFragment extends BaseFragment implements XWalkInitializer.XWalkInitListener {

    private boolean xwalkReady = false;

    /** Crosswalk 运行时就绪，子类在此取得 XWalkView 并加载页面 */
    protected abstract void onXWalkReady();

    @Override
    public void initFragment() {
        new XWalkInitializer(this, getActivity()).initAsync();
    }

    @Override
    public void onXWalkInitStarted() {
    }

    @Override
    public void onXWalkInitCancelled() {
    }

    @Override
    public void onXWalkInitFailed() {
    }

    @Override
    public void onXWalkInitCompleted() {
        // If the fragment is detached, the flag stays false, so a later completion can still
        // deliver the call.
        if (!xwalkReady && getActivity() != null) {
            xwalkReady = true;
            onXWalkReady();
        }
    }
}
