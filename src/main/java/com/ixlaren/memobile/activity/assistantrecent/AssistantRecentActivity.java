/*
 * Shows a recent-contacts list by hosting a fragment in a bare frame container built in code, and
 * passes the launching intent's extras to it as arguments; the activity itself has no presenter,
 * listeners or data loading.
 */
package com.ixlaren.memobile.activity.assistantrecent;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.fragment.recentcontacts.AssistantRecentFragment;
import com.ixlaren.memobile.utils.IdUtil;

@Deprecated
public class AssistantRecentActivity extends BaseActivity {

    public static final int ASSISTANT_RESULT_CODE = 1001;
    public static final String ASSISTANT_RESULT_DATA = "assistant_result_data";

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected View initRootView() {
        FrameLayout mRootView = new FrameLayout(this);
        // The container needs an id because the fragment transaction in initViews attaches the
        // fragment to it through getRootView().getId().
        mRootView.setId(IdUtil.generateOnlyId());
        return mRootView;
    }

    @Override
    protected void initViews() {
        // Host the fragment in the root container, passing the intent extras on
        Bundle bundle = getIntent().getExtras();
        AssistantRecentFragment fragment = new AssistantRecentFragment();
        // When the intent carries no extras, getExtras returns null and the fragment is created
        // without arguments.
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(getRootView().getId(), fragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
