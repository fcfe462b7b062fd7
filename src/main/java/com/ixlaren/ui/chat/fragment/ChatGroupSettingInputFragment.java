/*
 * Shows one group setting, either the name or the announcement, and lets a manager edit and save
 * it. The mode is picked by comparing the title argument with resource strings. initFragment looks
 * up views, then reads arguments and sets up the mode, then wires listeners, in that order because
 * each step uses fields the earlier one set. A save click sends a socket group-change message
 * carrying only the edited field and shows a progress HUD. A later "modGroup" broadcast dismisses
 * the HUD, rebroadcasts the new values to two receivers and pops this fragment.
 */
package com.ixlaren.ui.chat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

public class ChatGroupSettingInputFragment extends BaseFragment implements View.OnClickListener{

	private TopNavigationBarView group_setting_topbar;
	private LinearLayout  group_setting_layout_input;
	private EditText group_setting_input_editText;
	private BoundEditText inputNameEditText; 
	private TextView group_setting_can_input;
	private String backButtonDesc;
	private String rightNameDesc;
	private String groupId;

	private String title;
	private String name;
	private String intro;
	private boolean isManager;
	
	private MyImageButton topbar_Right_Btn;
	private MyImageButton topbar_Left_Btn;
	/**
	 * Character limit for the announcement, used both in the counter text and by the
	 * announcement's input limiter.
	 */
	private final static int Signture_MAX_COUNT = 30;
	/**
	 * Argument keys callers put in the Bundle; this one holds the label for the right top-bar
	 * button.
	 */
	public static String bundle_String_save = "save";
	public static String bundle_String_title = "title";
	public static String bundle_String_name = "name";
	public static String bundle_String_intro = "intro";
	public static String bundle_String_isManager = "isManager";
	private TextView remaindeSigntureTextView;
	/**
	 * Null until the first save click, which is why the broadcast handler checks it before
	 * dismissing.
	 */
	private ProgressHUD saveInfoProgressHUD;
	
	@Override
	public int getLayoutResId() {
		return R.layout.chat_group_settings_input;
	}

	@Override
	public void initFragment() {
		// initData needs the views found by initUIView, and initListener needs isManager set by
		// initData.
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		group_setting_topbar = (TopNavigationBarView) getViewById(R.id.group_setting_input_topbar);
		group_setting_layout_input = (LinearLayout) getViewById(R.id.group_setting_layout_input);
		group_setting_input_editText = (EditText) getViewById(R.id.group_setting_input_editText);
		inputNameEditText = (BoundEditText) getViewById(R.id.group_setting_input_name);
		group_setting_can_input = (TextView) getViewById(R.id.group_setting_can_input);
		topbar_Right_Btn = group_setting_topbar.getRight_btn();
		topbar_Left_Btn = group_setting_topbar.getLeft_btn();
		remaindeSigntureTextView = (TextView) getViewById(R.id.tv_remainde);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// Without arguments the strings stay null and isManager stays false, so no input is shown
		// and editing is off.
		if(bundle != null){
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
			rightNameDesc = bundle.getString(bundle_String_save);
			title = bundle.getString(bundle_String_title);
			name = bundle.getString(bundle_String_name);
			intro = bundle.getString(bundle_String_intro);
			isManager = bundle.getBoolean(bundle_String_isManager);
			groupId = bundle.getString("groupId");
		}
		// Empty or missing labels fall back to the default back and save strings.
		if(StringUtils.isEmpty(backButtonDesc)){
			backButtonDesc = getResources().getString(R.string.back);
		}
		if(StringUtils.isEmpty(rightNameDesc)){
			rightNameDesc = getResources().getString(R.string.save);
		}
		group_setting_topbar.initView(backButtonDesc,R.drawable.public_topbar_back_arrow, 0, title, rightNameDesc, 0, 0);
		// A title that matches neither resource string leaves both inputs hidden.
		if(title != null){
			if(title.equals(getResources().getString(R.string.group_name))){
				inputNameEditText.setVisibility(View.VISIBLE);
				inputNameEditText.setText(name);
			}else if(title.equals(getResources().getString(R.string.group_announcement))){
				group_setting_layout_input.setVisibility(View.VISIBLE);
				group_setting_input_editText.setText(intro);
			}
		}
		// Puts the cursor after any prefilled name.
		inputNameEditText.setSelection(inputNameEditText.length());
		if(intro != null){
			// The counter shows the current announcement length against the limit, e.g. a
			// 12-character intro formats "12" and 30 into the can_input string.
			String inputNum = new StringBuilder(String.valueOf(intro.length())).toString();
			String text = String.format(getString(com.app.coreutillib.R.string.can_input),inputNum,Signture_MAX_COUNT);
			group_setting_can_input.setText(text);
		}
		// Runs after the text is filled so the name counter counts the prefilled name.
		setEnable();
		group_setting_input_editText.setSelection(group_setting_input_editText.length());
	}

	private void setEnable() {
		if(isManager){
			if(title != null){
				if(title.equals(getResources().getString(R.string.group_name))){
					inputNameEditText.setEnabled(true);
					inputNameEditText.setFocusable(true);
			        inputNameEditText.setFocusableInTouchMode(true);
			        inputNameEditText.requestFocus();
			        inputNameEditText.requestFocusFromTouch();
			        // Name limit; a prefilled name "Team" formats 4 and 20 into the counter, which
			        // the limiter then keeps updated as the user types.
			        int nameMaxCount = 20;
			        String text = String.format(getString(com.app.coreutillib.R.string.can_input),
			        		inputNameEditText.getText().length(),
							nameMaxCount );
			        remaindeSigntureTextView.setVisibility(View.VISIBLE);
			        remaindeSigntureTextView.setText(text);
			        TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(inputNameEditText, nameMaxCount );
			        signtrueLimit.setNoticeTextView(remaindeSigntureTextView);
			        KeyboardUtils.showSoftInputFormDismiss(getActivity(),inputNameEditText);
				}else if(title.equals(getResources().getString(R.string.group_announcement))){
					group_setting_input_editText.setEnabled(true);
					KeyboardUtils.showSoftInputFormDismiss(getActivity(),group_setting_input_editText);
				}
			}
		}else{
			if(title != null){
				if(title.equals(getResources().getString(R.string.group_name))){
					inputNameEditText.setEnabled(false);
				}else if(title.equals(getResources().getString(R.string.group_announcement))){
					group_setting_input_editText.setEnabled(false);
				}
			}
			// For non-managers the save label is blanked and the announcement counter hidden;
			// initListener also leaves the right button without a listener, so no save can start.
			group_setting_topbar.getRight_btn().setRightText("");
			group_setting_can_input.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		if(isManager){
			topbar_Right_Btn.setOnClickListener(this);
		}
		topbar_Left_Btn.setOnClickListener(this);
		// A second name limiter at the same 20 characters, with no notice view; only the
		// announcement limiter updates group_setting_can_input.
		new TextViewLimitInputUtils(inputNameEditText, 20);
		TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(group_setting_input_editText, Signture_MAX_COUNT);
		signtrueLimit.setNoticeTextView(group_setting_can_input);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// Only this type is handled; any other broadcast type is ignored here.
		if(type.equals("modGroup")) {
			if(saveInfoProgressHUD != null){
				saveInfoProgressHUD.dismiss();
			}
			ToastUtils.show(getActivity(), "保存成功!");
			KeyboardUtils.hideSoftInput(getActivity());
			// The name field stays empty unless the name is edited, and receivers skip an empty
			// name. The announcement is read only when it is edited; otherwise the one this screen
			// was opened with is sent.
			boolean isNameMode = getResources().getString(R.string.group_name).equals(title);
			String name = inputNameEditText.getText().toString();
			String intro = isNameMode ? this.intro : group_setting_input_editText.getText().toString();
			ReceiveQueryGroupData data = new ReceiveQueryGroupData();
			data.setGroupId(groupId);
			data.setName(name);
			data.setIntro(intro);
			// The same data object goes to the chat screen receiver and to the recent-message list
			// receiver.
			BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.ChatEnum.TYPE_CHANGE_GROUP_NAME.getStringValue(),data);
			BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME.getStringValue(),data);
			// Popping comes last so the broadcasts are sent while getActivity() is still
			// available.
			FragmentHelper.popBackFragment(getActivity());
		}
	}

	@Override
	public void onClick(View v) {
		// The back and save checks are separate ifs, but a view can only equal one of the two
		// buttons.
		if(v == topbar_Left_Btn){
			FragmentHelper.popBackFragment(getActivity());
			KeyboardUtils.hideSoftInput(getActivity());
		}
		if(v ==topbar_Right_Btn){
			if(title != null){
				if(title.equals(getResources().getString(R.string.group_name))){
					// The empty-name check below runs whatever the connection result is, so an
					// empty name shows its toast even when offline.
					boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(),false);
					if(StringUtils.isEmpty(inputNameEditText.getText().toString())) {
						 ToastUtils.show(getActivity(), "群组名称不能为空!");
					}else{
						// When the connection check fails, no HUD is shown and nothing is sent
						// from here.
						if(isConnectOk){
							saveInfoProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
							// Passing null as the announcement sends only the new name.
							SocketMessageUtil.sendModGroupMessage(getActivity(), groupId, inputNameEditText.getText().toString(), null);
						}
					}
				}else if(title.equals(getResources().getString(R.string.group_announcement))){
					// Unlike the name, an empty announcement is not rejected and is sent as is.
					boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(),false);
					if(isConnectOk){
						saveInfoProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
	                    // Passing null as the name sends only the new announcement.
	                    SocketMessageUtil.sendModGroupMessage(getActivity(), groupId, null, group_setting_input_editText.getText().toString());
					}
				}
			}
		}
	}
}
