/*
 * Base fragment for the MVP screens that ties a presenter and a root view to the fragment's life
 * and tracks when the fragment is really seen. onCreateView builds the presenter once per fragment
 * instance, registers it with PresenterManager against the host activity, and inflates and binds
 * the root view; onViewCreated then runs the init hooks. Resume, pause and hide changes all feed
 * changeVisible, which fires lazyInitData once and fragmentVisibleChange on each real change. The
 * presenter outlives view re-creation and is destroyed only in onDestroy, while bindings are
 * dropped in onDestroyView.
 */
package com.ixlaren.memobile.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.manager.PresenterManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the fragments: builds the presenter and the root view, binds the views, runs initViews,
 * initListener and initData, and lazyInitData the first time the fragment is shown.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment {

    /**
     * Leaves this fragment: pops the back stack, or closes the host screen when nothing is left.
     */
    public class Delegate {
        /**
         * Does nothing when the fragment is detached. With an empty back stack it closes the whole
         * host activity, not just this fragment.
         */
        public void popBackStack() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            FragmentManager manager = getFragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    protected final Delegate mDelegate = new Delegate();
    protected Context context;
    private P mPresenter;
    private View mRootView;
    private Unbinder mUnbinder;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private boolean mLazyLoaded;
    private boolean mVisibleToUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // Guarded so that a view re-created from the back stack reuses the existing presenter
        // instead of building and registering a second one.
        if (mPresenter == null) {
            mPresenter = initPresenter();
            if (mPresenter instanceof BasePresenter) {
                PresenterManager.get().onCreate(getActivity(), (BasePresenter) mPresenter);
            }
        }
        mRootView = initRootView();
        // Views are bound against the returned root view, not against the activity's window.
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden stays invisible; onHiddenChanged reports it once it is
        // shown.
        if (!isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing counts only while the fragment is resumed. Example: hide, then pause, then show
        // gives false, and the next onResume gives true.
        changeVisible(!hidden && isResumed());
    }

    private void changeVisible(boolean visible) {
        // mLazyLoaded is never reset, so lazyInitData runs once per fragment instance, even across
        // view re-creation, and always before fragmentVisibleChange(true).
        if (visible && !mLazyLoaded) {
            mLazyLoaded = true;
            lazyInitData();
        }
        // Only real changes are reported: pausing while already hidden passes false again but
        // fires no callback.
        if (visible != mVisibleToUser) {
            mVisibleToUser = visible;
            fragmentVisibleChange(visible);
        }
    }

    protected abstract P initPresenter();

    protected abstract View initRootView();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Runs once, the first time the fragment becomes visible.
     */
    protected abstract void lazyInitData();

    protected abstract void fragmentVisibleChange(boolean isVisible);

    protected View getRootViewByID(int layoutId) {
        // Inflates against the container without attaching, so the root's layout parameters apply
        // while the caller still does the attaching. mInflater is set only in onCreateView, so
        // earlier calls fall back to the context's inflater.
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getContext());
        return inflater.inflate(layoutId, mContainer, false);
    }

    public View getRootView() {
        return mRootView;
    }

    public P getIPresenter() {
        return mPresenter;
    }

    /**
     * The back key: this fragment's own child fragments get it first. True when it was used.
     */
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            if (mPresenter instanceof BasePresenter) {
                // Mirrors the registration made in onCreateView, then destroys the presenter; a
                // BasePresenter drops its weak view reference there.
                PresenterManager.get().onDestroy(getActivity(), (BasePresenter) mPresenter);
            }
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
