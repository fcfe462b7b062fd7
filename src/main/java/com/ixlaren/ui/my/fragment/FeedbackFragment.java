/*
 * Shows a feedback screen with a title bar and a text box whose hint names the running
 * application. initFragment finds the views, fills the title bar and hint from arguments and
 * resources, then wires both title-bar buttons. Back pops the fragment, and send only shows a
 * not-available notice.
 */
package com.ixlaren.ui.my.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

/**
 * 意见反馈
 * 
 * @ClassName: FeedbackFragment
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    /** 标题栏 */
    private TopNavigationBarView mTopbar;

    /** 意见 输入框 */
    private EditText contentEditText;

    /** 标题栏中 返回按钮 描述 */
    private String backButtonDesc;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_feedback;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.toobar_feedback);
        contentEditText = (EditText) getViewById(R.id.et_content_feedback);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // A missing bundle or missing key leaves backButtonDesc empty, and the next check
        // substitutes the default back label.
        if (bundle != null) {
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }

        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }

        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.feed_back),
                getResources().getString(R.string.send), 0, 0); // 意 见 反 馈

         // The feedback_format string is used as a String.format pattern with the application name
         // as its argument, so it should contain a single placeholder for it.
         String appName = ApkUtils.getInstance(getActivity()).getApplicationName();
         String formatStr = getString(R.string.feedback_format);
         String hint = String.format(formatStr, appName);
         contentEditText.setHint(hint);
    }

    @Override
    public void initListener() {
        super.initListener();
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
    }

    /**
     * Broadcasts are ignored on this screen.
     */
    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public void onClick(View v) {
        if (v == mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }
        else if (v == mTopbar.getRight_btn()) {
            // The typed text is not read or sent; only the notice is shown.
            ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
        }
    }
}
