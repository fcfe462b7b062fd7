/*
 * Shows a feedback form with a text box and a top bar whose right button is labelled send. The
 * back label comes from the fragment arguments or the back string, and the box's hint names the
 * app. Only the two top-bar buttons are wired: back pops the fragment, while send shows the
 * not-available notice and never reads the typed text.
 */
package com.ixlaren.ui.my.fragment.about;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

/**
 * 意见建议
 *
 */
public class FeedbackFragment extends MyBaseFragment implements View.OnClickListener {

	private TopNavigationBarView mTopbar; // 标题栏
	private EditText mContentEditText; //反馈内容
	private String mBackButtonDescString;//返回按钮
	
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
		mContentEditText = (EditText) getViewById(R.id.et_content_feedback);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if(bundle != null){
			mBackButtonDescString = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		// A missing bundle and an empty value both fall back to the back string.
		if(StringUtils.isEmpty(mBackButtonDescString)){
			mBackButtonDescString = getResources().getString(R.string.back);
		}
		mTopbar.initView(mBackButtonDescString,
                R.drawable.public_topbar_back_arrow, 0,
                getString(R.string.feed_back), getString(R.string.send), 0, 0);

		String appName = ApkUtils.getInstance(getActivity()).getApplicationName();
		// feedback_format is a format string whose placeholder takes the app name.
		String hint = String.format(getString(R.string.feedback_format),appName);
		mContentEditText.setHint(hint);
	}

	@Override
	public void initListener() {
		// The base listener setup runs first, then both top-bar buttons route to onClick.
		super.initListener();
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		
	}

	@Override
	public void onClick(View v) {
		if (v == mTopbar.getLeft_btn()) {//返回按钮
			FragmentHelper.popBackFragment(getActivity());
		}else if(v==mTopbar.getRight_btn()){ //发送按钮
			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
		}
	}
}
