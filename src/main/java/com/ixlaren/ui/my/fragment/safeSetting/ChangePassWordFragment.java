/*
 * Lets the signed-in user set a new password, typed twice, with a toggle that shows the typed
 * characters. The done button checks connectivity and the input, sends the confirmed password over
 * the socket together with the current one, and shows a progress overlay. The result arrives later
 * in getBroadcastReceiverMessage with type "password". On code "0000" the new password replaces
 * the stored one in memory and in preferences, and the screen closes. The strNewPassword field
 * carries the sent value between these two steps.
 */
package com.ixlaren.ui.my.fragment.safeSetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.PasswordUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 修改密码
 */
public class ChangePassWordFragment extends MyBaseFragment implements View.OnClickListener {

	private TopNavigationBarView mTopbar;
	private EditText mNewpasswordEditText;
	private EditText mComfirmpasswordEditText;
	private TextView userInfoTextView;
	private String backButtonDesc;
	private CheckButton setpwd_show_pwd;
	private ProgressHUD progressHUD;

	FragmentTransaction transaction;

	@Override
	public int getLayoutResId() {
		return R.layout.tab_my_change_pwd;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.setpwd_topbar);
		mNewpasswordEditText = (EditText) getViewById(R.id.et_newpwd);
		mComfirmpasswordEditText = (EditText) getViewById(R.id.et_comfirm_pwd);
		userInfoTextView = (TextView) getViewById(R.id.tv_info);
		setpwd_show_pwd = (CheckButton) getViewById(R.id.setpwd_show_pwd);

	}

	@Override
	public void initData() {
		Bundle b = getArguments();
		if (b != null) {
			backButtonDesc = b.getString(TopNavigationBarView.bound_String_backDesc);
		}
		if (StringUtils.isEmpty(backButtonDesc)) {
			backButtonDesc = getResources().getString(R.string.back);
		}
		// The right-hand top bar button is the submit action that initListener wires to onClick.
		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.change_pwd), "完成", 0, 0);

		// The account line shows the mobile number from the colleague record for the current user
		// id; without a record it keeps its layout text.
		Colleague colleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
		if (colleague != null) {
			userInfoTextView.setText(colleague.getMobile());
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
		setpwd_show_pwd.setOnStateChangeListener(showPwdListener);

		// When the confirm field gains focus and the new password is empty or shorter than 6
		// characters, a toast warns the user; input is not blocked.
		mComfirmpasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String strNewPasswod = mNewpasswordEditText.getText().toString();
					if (hasFocus) {
						if (StringUtils.isEmpty(strNewPasswod)) {
							ToastUtils.show(getActivity(), getResources().getString(R.string.new_pwd_cannot_null));
						} else if (strNewPasswod.length() < 6) {
							ToastUtils.show(getActivity(), getResources().getString(R.string.input_6_to_16_pwd));
						}
					}
				}
			}
		});
		// Both fields are capped at 16 characters with setfilterChinese enabled; together with the
		// minimum of 6 checked in checkPassword, this gives the 6 to 16 range.
		TextViewLimitInputUtils mNewPwdlimitInputUtils = new TextViewLimitInputUtils(mNewpasswordEditText, 16);
		mNewPwdlimitInputUtils.setfilterChinese(true);
		TextViewLimitInputUtils mComfirmPwdlimitInputUtils = new TextViewLimitInputUtils(mComfirmpasswordEditText, 16);
		mComfirmPwdlimitInputUtils.setfilterChinese(true);
		// Focuses the new password field and opens the keyboard after a 500 ms delay rather than
		// at once.
		mNewpasswordEditText.requestFocus();
		mNewpasswordEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showSoftInput(getActivity(), mNewpasswordEditText);
			}
		}, 500);
	}

	/**
	 * Switches both fields between visible and masked text. Changing the transformation method can
	 * move the cursor, so both selections are set back to the end of the text.
	 */
	CheckButton.OnStateChangeListener showPwdListener = new CheckButton.OnStateChangeListener() {
		@Override
		public void onStateChanged(boolean isOn) {
			if (isOn) {
				mNewpasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mComfirmpasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mNewpasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mComfirmpasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mNewpasswordEditText.setSelection(mNewpasswordEditText.getText().length());
			mComfirmpasswordEditText.setSelection(mComfirmpasswordEditText.getText().length());
		};
	};

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: empty new password,
	 * empty confirmation, mismatch, fewer than 6 characters, then PasswordUtils.conformLoginPsw.
	 * The length check runs only after equality, so it covers both fields. For "abc" typed twice,
	 * the fields match, the length check fails and the confirm field is cleared. Returns true only
	 * when every check passes.
	 */
	private boolean checkPassword() {
		boolean isConform = false;
		String strNewPassword = mNewpasswordEditText.getText().toString();
		if (StringUtils.isEmpty(strNewPassword)) {
			ToastUtils.show(getActivity(), getResources().getString(R.string.new_pwd_cannot_null));
			mNewpasswordEditText.setFocusable(true);
		} else {
			String strComfirmPassword = mComfirmpasswordEditText.getText().toString();
			if (StringUtils.isEmpty(strComfirmPassword)) {
				mComfirmpasswordEditText.setFocusable(true);
				ToastUtils.show(getActivity(), "确认密码不能为空！");
			} else if (!strComfirmPassword.equals(strNewPassword)) {
				ToastUtils.show(getActivity(), "确认密码与新密码不一致，请重新输入！");
				mComfirmpasswordEditText.setText("");
			} else if (strComfirmPassword.length() < 6) {
				ToastUtils.show(getActivity(), "请输入6-16位密码！");
				mComfirmpasswordEditText.setText("");
			} else {
				if (!PasswordUtils.conformLoginPsw(strComfirmPassword)) {
					ToastUtils.show(getActivity(), getResources().getString(R.string.pwd_format_is_error));
				}else{
					isConform = true;
				}
			}
		}
		return isConform;

	}

	/**
	 * Password sent by the latest request; it is overwritten with the confirm text just before
	 * sending and read by getBroadcastReceiverMessage to store it on success.
	 */
	String strNewPassword = "123456";

	@Override
	public void onClick(View v) {
		if (v == mTopbar.getLeft_btn()) {

			// Hides the keyboard first, then pops the fragment 500 ms later.
			KeyboardUtils.hideSoftInput(getActivity());
			mTopbar.postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentHelper.popBackFragment(getActivity());
				}
			}, 500);
		} else if (v == mTopbar.getRight_btn()) {
			boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
			if (isok) {
				// Nothing is sent when offline or when validation fails; the overlay appears only
				// after sendPasswordMessage returns.
				if (checkPassword()) {
					strNewPassword = mComfirmpasswordEditText.getText().toString();
					// The current password from BusinessBroadcastUtils.USER_VALUE_PWD is sent
					// along with the new one.
					SocketMessageUtil.sendPasswordMessage(strNewPassword, BusinessBroadcastUtils.USER_VALUE_PWD);
					progressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, true, null, null);
				}
			}

		}
	}

	@Override
	public void onPause() {
		// Hides the keyboard on pause so it does not stay open after leaving the screen.
		KeyboardUtils.hideSoftInput(getActivity());
		super.onPause();
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// Only "password" messages are handled here; the overlay is closed whether or not the
		// change succeeded.
		if (type.equals("password")) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
			String code = mReceiveMode.getCode();
			// Success needs exactly the code "0000"; a null, empty or different code shows the
			// server error toast and keeps the old password.
			if (StringUtils.isNotEmpty(code) && code.equals("0000")) {
				// The in-memory value and the "password" preference are updated together, so both
				// hold the new password.
				BusinessBroadcastUtils.USER_VALUE_PWD = strNewPassword;
				SpUtils.putString(getActivity(), "password", BusinessBroadcastUtils.USER_VALUE_PWD);
				ToastUtils.show(getActivity(), getResources().getString(R.string.change_pwd_success));
				FragmentHelper.popBackFragment(getActivity());
			} else {
				ToastUtils.show(getActivity(), getResources().getString(R.string.server_respsone_error));
			}
		}

	}

}
