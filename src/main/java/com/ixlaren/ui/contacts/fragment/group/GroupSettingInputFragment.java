/*
 * Edits either a group's name or its announcement. The mode is chosen by comparing the "title"
 * argument with the group_name and group_announcement strings. Only managers get an enabled field,
 * a save-button listener and a delayed keyboard; other users see read-only text and an empty right
 * button. Saving shows a progress HUD and sends a modify-group socket message with only the edited
 * field set. The "modGroup" broadcast reply dismisses the HUD; on code "0000" it broadcasts the
 * resulting name and announcement to other screens and pops back.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 群详情
 * 
 */
public class GroupSettingInputFragment extends MyBaseFragment implements
		View.OnClickListener {
	/**
	 * Maximum announcement length. It drives both the announcement input limiter and the counter
	 * text.
	 */
	private static final int Signture_MAX_COUNT = 30;
	/**
	 * Argument keys that callers use to fill this fragment's bundle.
	 */
	public static String bundle_String_save = "save";
	public static String bundle_String_title = "title";
	public static String bundle_String_name = "name";
	public static String bundle_String_intro = "intro";
	public static String bundle_String_isManager = "isManager";

	// 标题
	private TopNavigationBarView mTopbar;
	// 内容的数据显示
	private LinearLayout mIntroLinearLayout;
	private LinearLayout mNameLayout;
	//群名称编辑框
	private BoundEditText mNameEditText;
	private EditText mIntrodutionEditText;
	private ImageView mCleanNameImageView;
	private TextView mCanInputTextView, mRemainTextView;
	// 返回
	private String mBackButtonDescString;
	// 描述
	private String mRightNameDescString;
	// 标题-根据标题改变内容
	private String mTitleString;
	// 群组名称
	private String mNameString;
	// 群组介绍
	private String mIntroString;
	// 是否是群主
	private boolean mIsManager;
	// 保存资料的进度框
	private ProgressHUD mSaveInfoProgressHUD;
	// 群组的id
	private String mGroupId;
	// 群名称最大字符数
	int mNameMaxCount = 20;

	@Override
	public int getLayoutResId() {
		return R.layout.chat_group_settings_input;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar = getViewById(R.id.group_setting_input_topbar);
		mIntroLinearLayout = getViewById(R.id.group_setting_layout_input);
		mIntrodutionEditText = getViewById(R.id.group_setting_input_editText);

		mNameEditText = getViewById(R.id.group_setting_input_name);
		mCleanNameImageView = getViewById(R.id.img_clean_name);
		mNameLayout = getViewById(R.id.ll_namecontent);

		mCanInputTextView = getViewById(R.id.group_setting_can_input);
		mRemainTextView = getViewById(R.id.tv_remainde);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();// 获取从activty传过来的Bundle

		if (bundle != null) {
			mBackButtonDescString = bundle.getString(TopNavigationBarView.bound_String_backDesc);
			mRightNameDescString = bundle.getString(bundle_String_save);
			mTitleString = bundle.getString(bundle_String_title);
			mNameString = bundle.getString(bundle_String_name);
			mIntroString = bundle.getString(bundle_String_intro);
			mIsManager = bundle.getBoolean(bundle_String_isManager);
			mGroupId = bundle.getString("groupId");

		}

		// Missing or empty back and save labels fall back to the back and save resource strings.
		if (StringUtils.isEmpty(mBackButtonDescString)) {
			mBackButtonDescString = getResources().getString(R.string.back);
		}

		if (StringUtils.isEmpty(mRightNameDescString)) {
			mRightNameDescString = getResources().getString(R.string.save);
		}

		// 标题赋值
		mTopbar.initView(mBackButtonDescString,
				R.drawable.public_topbar_back_arrow, 0, mTitleString,
				mRightNameDescString, 0, 0);

		// 判断是否是群名称 还是 群介绍
		if (mTitleString != null) {
			// A title that matches neither string shows and enables no editor here, and setEnable
			// does nothing for it either.
			if (mTitleString.equals(getResources().getString(
					R.string.group_name))) {

				mNameEditText.setVisibility(View.VISIBLE);
				mNameLayout.setVisibility(View.VISIBLE);
				mNameEditText.setText(mNameString);

			} else if (mTitleString.equals(getResources().getString(
					R.string.group_announcement))) {
				mIntroLinearLayout.setVisibility(View.VISIBLE);

				String introShowString = mIntroString;
				// Non-managers see the group_intro_empty placeholder instead of a blank
				// announcement; managers keep the real empty value so they can type into it.
				if (!mIsManager && StringUtils.isEmpty(introShowString)) {
					introShowString = getResources().getString(
							R.string.group_intro_empty);
				}

				mIntrodutionEditText.setText(introShowString);
			}

		}

		mNameEditText.setSelection(mNameEditText.length());

		// Shows the current announcement length against Signture_MAX_COUNT, so a 12-character
		// intro is formatted with (12, 30) through can_input. The counter is skipped when the
		// intro is null.
		if (mIntroString != null) {
			String inputNum = mIntroString.length() + "";
			String text = String.format(getString(com.app.coreutillib.R.string.can_input), inputNum,
					Signture_MAX_COUNT);
			mCanInputTextView.setText(text);
		}

		// 设置状态是否可以编辑
		setEnable();

		mIntrodutionEditText.setSelection(mIntrodutionEditText.length());
	}

	private void setEnable() {
		// 判断是否是管理员
		if (mIsManager) {
			// 根据标题区分群名称和群公告
			if (mTitleString != null) {
				if (mTitleString.equals(getResources().getString(
						R.string.group_name))) {
					mNameEditText.setEnabled(true);

					mNameEditText.setFocusable(true);
					mNameEditText.setFocusableInTouchMode(true);
					mNameEditText.requestFocus();
					mNameEditText.requestFocusFromTouch();

					// The counter starts from the loaded name; the name "Team" formats as (4, 20).
					String text = String.format(getString(com.app.coreutillib.R.string.can_input),
							mNameEditText.getText().length(), mNameMaxCount);
					mRemainTextView.setVisibility(View.VISIBLE);
					mRemainTextView.setText(text);

					// 设置最大值
					TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(
							mNameEditText, mNameMaxCount);
					signtrueLimit.setNoticeTextView(mRemainTextView);

					signtrueLimit.setBingView(mCleanNameImageView);
					
					// The clear icon is shown at start only when the name has non-whitespace text.
					if (mNameEditText.getText().toString().trim().length() > 0) {
						mCleanNameImageView.setVisibility(View.VISIBLE);
					}

					// 0.5秒之后弹出键盘
					mNameEditText.postDelayed(new Runnable() {
						public void run() {
							KeyboardUtils.showSoftInputFormDismiss(
									getActivity(), mNameEditText);
						}
					}, 500);
				} else if (mTitleString.equals(getResources().getString(
						R.string.group_announcement))) {
					mIntrodutionEditText.setEnabled(true);
					// 0.5秒之后弹出键盘
					mIntrodutionEditText.postDelayed(new Runnable() {
						public void run() {
							KeyboardUtils.showSoftInputFormDismiss(
									getActivity(), mIntrodutionEditText);
						}
					}, 500);

				}
			}
		} else {
			if (mTitleString != null) {
				if (mTitleString.equals(getResources().getString(
						R.string.group_name))) {
					mNameEditText.setEnabled(false);
				} else if (mTitleString.equals(getResources().getString(
						R.string.group_announcement))) {
					mIntrodutionEditText.setEnabled(false);
				}
			}
			// Non-managers get no right-button text, and initListener gives them no right-button
			// listener, so they cannot save.
			mTopbar.getRight_btn().setRightText("");
			mCanInputTextView.setVisibility(View.GONE);
		}

	}

	@Override
	public void initListener() {
		if (mIsManager) {
			mTopbar.getRight_btn().setOnClickListener(this);
		}
		mTopbar.getLeft_btn().setOnClickListener(this);

		// The announcement limiter is attached for every user and updates mCanInputTextView, even
		// when the field is disabled.
		TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(
				mIntrodutionEditText, Signture_MAX_COUNT);
		signtrueLimit.setNoticeTextView(mCanInputTextView);

		mCleanNameImageView.setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// The HUD is dismissed first, whatever the result. A null mode is treated as a server
		// timeout.
		if (type.equals("modGroup")) {
			if (mSaveInfoProgressHUD != null) {
				mSaveInfoProgressHUD.dismiss();
			}

			if (mode != null) {
				BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
				String responseCode = mReceiveMode.getCode();
				// A code other than "0000" shows the server's message and keeps the screen open. A
				// null code only dismisses the HUD.
				if (responseCode != null && !responseCode.equals("0000")) {
					ToastUtils.show(getActivity(), mReceiveMode.getMsg());
				} else if (responseCode != null && responseCode.equals("0000")) {
					ToastUtils.show(getActivity(), "保存成功!");
					// 隐藏键盘
					KeyboardUtils.hideSoftInput(getActivity());
					
					// 更新界面
					String name = mNameEditText.getText().toString();
					String intro = getResources().getString(R.string.group_name).equals(mTitleString)
							? mIntroString : mIntrodutionEditText.getText().toString();
					
					
					// The name field is empty unless the name was edited, and receivers skip an
					// empty name. The announcement is the one this screen was opened with unless it
					// was edited.
					ReceiveQueryGroupData data = new ReceiveQueryGroupData();
					data.setGroupId(mGroupId);
					data.setName(name);
					data.setIntro(intro);
					
					// 发送广播
					BusinessBroadcastUtils
							.sendBroadcast(
									getActivity(),
									MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME
											.getStringValue(), data);
					
					// A second broadcast carries the same data under
					// "local_group_setting_success".
					BusinessBroadcastUtils
					.sendBroadcast(
							getActivity(),
							"local_group_setting_success", data);
					
					// The fragment pops back only after a successful save.
					FragmentHelper.popBackFragment(getActivity());
				}
			} else {
				ToastUtils.show(getActivity(),getResources().getString(R.string.server_response_timeout));
			}

		}
	}

	@Override
	public void onClick(View view) {
		if (view == mTopbar.getLeft_btn()) {
			
			KeyboardUtils.hideSoftInput(getActivity());
			
			// Hides the keyboard, then waits 500 ms before popping back.
			mTopbar.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					FragmentHelper.popBackFragment(getActivity());
				}
			}, 500);
			
		}else if (view==mCleanNameImageView) {
			mNameEditText.setText("");
		}
		// Checked as a separate if, not an else-if, so it runs independently of the left-button
		// and clear-icon branches.
		if (view == mTopbar.getRight_btn()) {
			boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
			if (isok && mTitleString != null) {
				if (mTitleString.equals(getResources().getString(
						R.string.group_name))) {
					// An empty name is rejected with a toast, and no request is sent.
					if (StringUtils.isEmpty(mNameEditText.getText().toString())) {
						ToastUtils.show(getActivity(), "群组名称不能为空!");
					} else {
						mSaveInfoProgressHUD = ProgressHUD.show(getActivity(),
								"", false, true, null, null);

						// Sends the new name with a null announcement, so only the name changes.
						SocketMessageUtil.sendModGroupMessage(getActivity(),
								mGroupId, mNameEditText.getText().toString(),
								null);
					}
				} else if (mTitleString.equals(getResources().getString(
						R.string.group_announcement))) {
					// The announcement path checks connectivity a second time, with the false
					// flag, before sending.
					boolean isConnectOk = HttpMessageUtil.checkConnect(
							getActivity(), false);
					if (isConnectOk) {
						mSaveInfoProgressHUD = ProgressHUD.show(getActivity(),
								"", false, true, null, null);

						// Sends a null name with the edited announcement, so only the announcement
						// changes.
						SocketMessageUtil.sendModGroupMessage(getActivity(),
								mGroupId, null, mIntrodutionEditText.getText()
										.toString());
					}
				}
			}
		}
	}
}
