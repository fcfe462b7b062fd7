/*
 * Shows four notification switches, for receiving new messages, showing message details, sound and
 * vibration, and stores each change as a boolean in SpUtils under a MessageAction key. Turning the
 * first switch off also hides notity_layout and stops JPush push delivery; turning it on shows the
 * layout and resumes push. initUIView sets each switch on, attaches its listener, then overwrites
 * all four states from the saved values read through MessageAction. The back button pops the
 * fragment, and the keyboard is hidden on pause.
 */
package com.ixlaren.ui.my.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.item.CheckbuttonItem;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

public class NewMessageNotityFragment extends BaseFragment implements
		View.OnClickListener {
	private TopNavigationBarView mTopbar;
	private String backButtonDesc;
	private CheckbuttonItem message_checkbutton_item;
	private CheckbuttonItem message_detail_checkbutton_item;
	private CheckbuttonItem sound_checkbutton_item;
	private CheckbuttonItem zhengdong_checkbutton_item;

	LinearLayout notity_layout = null;

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.tab_my_newmessage_notity;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.newmessage_notity_topbar);
		// Arguments are read here rather than in initData, which is empty; a missing or empty back
		// text falls back to the back string resource.
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);
		}
		if (StringUtils.isEmpty(backButtonDesc)) {
			backButtonDesc = getResources().getString(R.string.back);
		}
		mTopbar.initView(backButtonDesc,
				R.drawable.public_topbar_back_arrow, 0,
				"新消息提醒", "", 0, 0);
		notity_layout = (LinearLayout) getViewById(R.id.notity_layout);
		message_checkbutton_item = (CheckbuttonItem) getViewById(R.id.message_checkbutton_item);
		message_checkbutton_item.setNameText("接收新消息通知");
		// This on state is only a starting value; the saved preference read at the end of this
		// method replaces it, and the same holds for the other three switches.
		message_checkbutton_item.setCheckButtonStates(true);
		message_checkbutton_item.getCheckButton().setOnStateChangeListener(
				new CheckButton.OnStateChangeListener() {

					@Override
					public void onStateChanged(boolean isOn) {
						// The master switch is the only one that touches JPush: off stops push
						// delivery for the application context and on resumes it, in addition to
						// saving the flag and toggling notity_layout.
						if (isOn) {
							notity_layout.setVisibility(View.VISIBLE);
							SpUtils.putBoolean(getActivity(),
									MessageAction.new_notity_setting_all, true);
							//极光设置消息接收生效
							JPushInterface.resumePush(MyApplication.myApplication);
						} else {
							notity_layout.setVisibility(View.GONE);
							SpUtils.putBoolean(getActivity(),
									MessageAction.new_notity_setting_all, false);
							//极光设置消息接收失效。
							JPushInterface.stopPush(MyApplication.myApplication);
						}
					}

				});
		message_detail_checkbutton_item = (CheckbuttonItem) getViewById(R.id.message_detail_checkbutton_item);
		message_detail_checkbutton_item.setNameText("通知显示消息详情");
		message_detail_checkbutton_item.setCheckButtonStates(true);
		message_detail_checkbutton_item.getCheckButton()
				.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {

					@Override
					public void onStateChanged(boolean isOn) {
						if (isOn) {
							// The detail, sound and vibration listeners only store their flag;
							// they do not change visibility or push state.
							SpUtils.putBoolean(getActivity(),
									MessageAction.new_notity_setting_detial,
									true);
						} else {
							SpUtils.putBoolean(getActivity(),
									MessageAction.new_notity_setting_detial,
									false);
						}
					}

				});
		sound_checkbutton_item = (CheckbuttonItem) getViewById(R.id.sound_checkbutton_item);
		sound_checkbutton_item.setNameText("声音");
		sound_checkbutton_item.setCheckButtonStates(true);
		sound_checkbutton_item.getCheckButton().setOnStateChangeListener(
				new CheckButton.OnStateChangeListener() {

					@Override
					public void onStateChanged(boolean isOn) {
						if (isOn) {
							SpUtils.putBoolean(getActivity(),MessageAction.new_notity_setting_sound,true);
						} else {
							SpUtils.putBoolean(getActivity(),	MessageAction.new_notity_setting_sound,false);
						}
					}

				});
		zhengdong_checkbutton_item = (CheckbuttonItem) getViewById(R.id.zhengdong_checkbutton_item);
		zhengdong_checkbutton_item.setNameText("振动");
		zhengdong_checkbutton_item.setCheckButtonStates(true);
		zhengdong_checkbutton_item.getCheckButton().setOnStateChangeListener(
				new CheckButton.OnStateChangeListener() {

					@Override
					public void onStateChanged(boolean isOn) {
						if (isOn) {
							SpUtils.putBoolean(getActivity(),
									MessageAction.new_notity_setting_zhengdong,
									true);
						} else {
							SpUtils.putBoolean(getActivity(),
									MessageAction.new_notity_setting_zhengdong,
									false);
						}
					}
				});

		// 初始化sharepreference 获取保存的checkbutton的状态
		if (MessageAction.getNotityAll(getActivity())) {
			// Saved values decide both the switch states and whether notity_layout is shown, so
			// the screen opens matching the last stored choices.
			notity_layout.setVisibility(View.VISIBLE);
			message_checkbutton_item.setCheckButtonStates(true);
		} else {
			notity_layout.setVisibility(View.GONE);
			message_checkbutton_item.setCheckButtonStates(false);
		}
		if (MessageAction.getNotityDetial(getActivity())) {
			message_detail_checkbutton_item.setCheckButtonStates(true);
		} else {
			message_detail_checkbutton_item.setCheckButtonStates(false);
		}
		if (MessageAction.getNotitySound(getActivity())) {
			sound_checkbutton_item.setCheckButtonStates(true);
		} else {
			sound_checkbutton_item.setCheckButtonStates(false);
		}
		if (MessageAction.getNotityZhengdong(getActivity())) {
			zhengdong_checkbutton_item.setCheckButtonStates(true);
		} else {
			zhengdong_checkbutton_item.setCheckButtonStates(false);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		super.initListener();
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
	}

	/**
	 * No broadcasts are handled on this screen.
	 */
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
	}

	@Override
	public void onClick(View v) {
		if (v == mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}
	}

	@Override
	public void onPause() {
		// Hides the keyboard before the base pause handling whenever this screen leaves the
		// foreground.
		KeyboardUtils.hideSoftInput(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
