/*
 * Manages the mobile and email accounts bound to the signed-in user, and lets the user bind,
 * change or unbind each one through a chain of dialogs. On start it fetches the bind list with the
 * stored access token, or signs in first to get one. Each server reply comes back through
 * getBroadcastReceiverMessage, keyed by the tag string given to its UserAccountBind or
 * CAServerSignIn request. A tap on a row goes execBind → showSelectDialog (only when already
 * bound) → showValidateDialog → showRequestServerDialog or showComfirmUnBindDialog, and the chosen
 * action travels in the BindMessage's exec type. Fields keep the pending request so a sign-in
 * reply can replay it, and each success reply fetches the list again.
 */
package com.ixlaren.ui.my.fragment.safeSetting;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.bind.BindMessage;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.send.account.bind.UserAccountBind;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.utils.CountdownRunnable;
import com.ixlaren.ui.my.view.AccountMangerMentView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.List;

/**
 * 账户管理页面
 * 
 */
public class AccountManagementFragment extends MyBaseFragment implements
		OnClickListener
{
	/**
	 * Captcha button of the current request dialog; each new CountdownRunnable is given this
	 * button.
	 */
	private Button mGetCodeButton;
	private ChatBaseDialog mSelectTypeDialog;
	/**
	 * Holds the dialog built by showRequestServerDialog, not the password dialog; the bind, change
	 * and unbind success replies dismiss it.
	 */
	private ChatBaseDialog mValidatePwdDialog;
	private AccountMangerMentView mAccountMangerView;
	/**
	 * New account from the last bind or change request; the success replies test it to choose a
	 * phone or email message.
	 */
	private String mChangtBindContentString;
	private EditText mNewContentEditText;
	/**
	 * The confirm button keeps the typed new account and code in these two fields so a sign-in
	 * reply can resend the same request.
	 */
	protected String mChangeContentString;
	protected String mValidateString;
	private EditText mValidateEditText;
	/**
	 * Empty until initData copies the global token or a sign-in reply supplies one; it is sent
	 * with every list and bind request.
	 */
	String mAccessTokenString = "";

	// 用于修改绑定
	protected final String Type_execBind = "execBind";
	protected final String Type_changeBind = "changeBind";
	protected final String Type_unBind = "unBind";
	/**
	 * Created on the first captcha request and reused after that, so removeCallbacks can reach the
	 * countdown already running.
	 */
	private Handler mHandler;
	/**
	 * The countdown now running, if any; it is removed before a new one starts or a new request
	 * dialog opens, so only one updates a button.
	 */
	private CountdownRunnable countdownRunnable;
	/**
	 * Last HUD shown; each request overwrites it and the matching reply dismisses it.
	 */
	private ProgressHUD mProgressHUD;

	/**
	 * Empty until the first bind, change or unbind request, which sets it to that request's reply
	 * tag; the sign-in reply reads it to choose between loading the list and replaying the
	 * request.
	 */
	private String mExecTypeString = "";
	/**
	 * Compared with BindMessage.getType() to choose the phone or email texts and checks.
	 */
	private String type_mobile = "mobile";
	private String type_email = "email";
	/**
	 * Account being changed or unbound, kept so the sign-in reply can replay the request.
	 */
	private String mOldSignInIdString = "";

	@Override
	protected View getRootView()
	{
		mAccountMangerView = new AccountMangerMentView(getActivity());
		return mAccountMangerView;
	}

	@Override
	public void initFragment()
	{
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView()
	{

	}

	@Override
	public void initData()
	{
		mAccountMangerView.initData();

		boolean isNetWorkOk = NetWorkUtils.getInstance(getActivity())
				.isConnected();
		// When offline, no request is made; the error dialog's OK button leaves the fragment.
		if (!isNetWorkOk)
		{
			showGetListError(getResources().getString(R.string.network_error));
		}
		else
		{
			String message = getResources().getString(R.string.get_bind_list)
					.toString();
			// This HUD is dismissed by the list reply or by a failed sign-in reply.
			mProgressHUD = ProgressHUD.show(getActivity(), message, true, true,
					null, null);
			// A non-empty global token is reused. Otherwise the app signs in with the stored id
			// and password. Since mExecTypeString is still empty at that point, the
			// "Local_Sign_in_Get_Access_token" reply goes on to load the list.
			if (StringUtils.isNotEmpty(
					BusinessBroadcastUtils.USER_VALUE_accessToken))
			{
				mAccessTokenString = BusinessBroadcastUtils.USER_VALUE_accessToken;
				UserAccountBind mRegisterBind = new UserAccountBind(
						"Local_Get_Bind_List", getActivity());
				mRegisterBind.getBindList(mAccessTokenString);
			}
			else
			{
				CAServerSignIn caSignIn = new CAServerSignIn(
						"Local_Sign_in_Get_Access_token", getActivity());
				caSignIn.sendSingIn(
						BusinessBroadcastUtils.USER_VALUE_LOGIN_ID,
						BusinessBroadcastUtils.USER_VALUE_PWD);
			}
		}
	}

	@Override
	public void initListener()
	{
		// Row callback; extras[0] is the tapped row's BindMessage.
		CallbackInterface chooseListener = new CallbackInterface()
		{

			@Override
			public void onCallback(Object... extras)
			{
				// isFastDoubleClick drops rapid repeat taps so the dialogs don't stack.
				if (!CommonUtils.isFastDoubleClick())
				{
					BindMessage mBindMessage = (BindMessage) extras[0];
					if (mBindMessage.getType().equals("oa"))
					{
						// 不支持OA绑定
						ToastUtils.show(getActivity(), "暂不支持oa绑定");
					}
					else
					{
						// Generic title and toast; execBind replaces them for mobile and email
						// rows.
						String titleString = getString(R.string.notice);
						String toastString = getString(R.string.bindding);
						// unBind is only a default for bound rows, because showSelectDialog
						// overwrites it with the user's choice; unbound rows get execBind.
						if (mBindMessage.getBound())
						{
							mBindMessage.setExecType(Type_unBind);
						}
						else
						{
							mBindMessage.setExecType(Type_execBind);
						}
						mBindMessage.setTitle(titleString);
						mBindMessage.setToast(toastString);
						mBindMessage.setToChaneBind(mBindMessage.getBound());
						execBind(mBindMessage, mBindMessage.getBound());
					}
				}
			}
		};
		mAccountMangerView.initListener(this, chooseListener);
	}

	/**
	 * Sets mobile- or email-specific title and toast (other types keep the generic ones). A bound
	 * account then gets the change-or-unbind choice, and an unbound one goes straight to the
	 * password check. An empty type returns without showing anything.
	 */
	private void execBind(BindMessage notice, boolean isbound)
	{
		if (StringUtils.isEmpty(notice.getType()))
			return;
		if (notice.getType().equals(type_mobile))
		{
			String titleString = getString(R.string.to_bind_phone);
			String toastString = getString(R.string.bind_phone_val_pwd);
			notice.setTitle(titleString);
			notice.setToast(toastString);
		}
		else if (notice.getType().equals(type_email))
		{
			String titleString = getString(R.string.to_bind_mail);
			String toastString = getString(R.string.bind_mail_val_pwd);
			notice.setTitle(titleString);
			notice.setToast(toastString);
		}
		if (isbound)
		{ // 绑定过了会提示注销该账号或者更换新账号
			showSelectDialog(notice);
			return;
		}
		else
		{
			showValidateDialog(notice);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the top bar's left button is handled; it pops this fragment.
		if (v == mAccountMangerView.getTopbar().getLeft_btn())
		{
			FragmentHelper.popBackFragment(getActivity());
		}
	}


	/**
	 * 展示更换绑定或解除绑定的选择窗口
	 * 
	 * @param notice
	 */
	private void showSelectDialog(final BindMessage notice)
	{
		// Stored in the field so both listeners can dismiss it. The OK button means change the
		// binding and Cancel means unbind, and each leads to the password dialog with its own
		// toast.
		mSelectTypeDialog = new ChatBaseDialog(getActivity(), true, true);
		mSelectTypeDialog.setTitle(getString(R.string.notice));
		mSelectTypeDialog.setBodyText(getString(R.string.select_is_un_bind));
		mSelectTypeDialog.setOKVisible(View.VISIBLE);
		mSelectTypeDialog.setCancelVisible(View.VISIBLE);
		mSelectTypeDialog.getOkView().setText(getString(R.string.change_bind));
		mSelectTypeDialog.getCancelView()
				.setText(getString(R.string.to_unbind));
		mSelectTypeDialog.setTitleLineVisible(View.GONE);
		mSelectTypeDialog.setOKListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mSelectTypeDialog.dismiss();
				// Overwrites the exec type so showValidateDialog and showRequestServerDialog
				// follow the change path.
				notice.setExecType(Type_changeBind);
				if (notice.getType().equals(type_mobile))
				{
					String toastString = getString(
							R.string.change_bind_phone_val_pwd);
					notice.setToast(toastString);
				}
				else if (notice.getType().equals(type_email))
				{
					String toastString = getString(
							R.string.change_bind_mail_val_pwd);
					notice.setToast(toastString);
				}
				showValidateDialog(notice);
			}
		});
		mSelectTypeDialog.setCancelListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mSelectTypeDialog.dismiss();
				// Sets the unbind path, which leads past the password check to
				// showComfirmUnBindDialog.
				notice.setExecType(Type_unBind);
				if (notice.getType().equals(type_mobile))
				{
					String titleString = getString(R.string.unbind_phone_num);
					String toastString = getString(R.string.unbind_phone_val_pwd);
					notice.setTitle(titleString);
					notice.setToast(toastString);
				}
				else if (notice.getType().equals(type_email))
				{
					String titleString = getString(R.string.unbind_email);
					String toastString = getString(R.string.unbind_mail_val_pwd);
					notice.setTitle(titleString);
					notice.setToast(toastString);
				}
				showValidateDialog(notice);
			}
		});
		mSelectTypeDialog.show();

	}

	/**
	 * Last confirmation before unbinding. The Cancel button, labelled as the unbind action, sends
	 * the request for the notice's account. The OK button, labelled to give up, only shows a
	 * centred toast.
	 */
	public void showComfirmUnBindDialog(BindMessage notice)
	{
		// This local shadows the field of the same name, so the field still refers to the
		// change-or-unbind dialog.
		ChatBaseDialog mSelectTypeDialog = new ChatBaseDialog(getActivity(),
				true, true);

		if (notice.getType().equals(type_mobile))
		{
			notice.setTitle(getString(R.string.unbind_mobile_num));
		}
		else if (notice.getType().equals(type_email))
		{
			notice.setTitle(getString(R.string.unbind_email));
		}
		mSelectTypeDialog.setTitle(notice.getTitle());
		mSelectTypeDialog
				.setBodyText(getString(R.string.after_un_bind_canlogin_canyou_sure));
		mSelectTypeDialog.setOKVisible(View.VISIBLE);
		mSelectTypeDialog.setCancelVisible(View.VISIBLE);
		mSelectTypeDialog.getOkView()
				.setText(getString(R.string.giveup_unbing));
		mSelectTypeDialog.getCancelView()
				.setText(getString(R.string.ruthles_unbing));
		mSelectTypeDialog.getOkView().setTextColor(getActivity().getResources()
				.getColor(com.app.coreutillib.R.color.personmessge_layout_blue));
		mSelectTypeDialog.setTitleLineVisible(View.GONE);
		// Final copy so the anonymous listener can read the notice.
		final BindMessage mnotice = notice;
		mSelectTypeDialog.setCancelListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sendUnBind(mnotice.getAccount());
			}
		});
		mSelectTypeDialog.setOKListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showMediumToast(
						getString(R.string.we_will_give_better_server));
			}
		});
		mSelectTypeDialog.show();
	}

	/**
	 * 展示验证登录密码窗口
	 * 
	 * @param notice
	 */
	private void showValidateDialog(final BindMessage notice)
	{
		// Uses the layout's own confirm and cancel views, so the dialog's built-in OK and Cancel
		// are hidden below.
		final ChatBaseDialog mSelectTypeDialog = new ChatBaseDialog(
				getActivity(), true, true);
		View editext = LayoutInflater.from(getActivity())
				.inflate(R.layout.tab_my_setting_bind_change_dialog, null);
		final EditText eText = (EditText) editext.findViewById(
				com.app.coreutillib.R.id.custom_dialog_editText);
		TextView cancelButton = (TextView) editext.findViewById(R.id.bt_cancel);
		TextView sureButton = (TextView) editext.findViewById(R.id.bt_confirm);
		TextView toastTextView = (TextView) editext.findViewById(R.id.toast);
		TextView titletTextView = (TextView) editext.findViewById(R.id.tv_title);
		View view_headsplite = editext.findViewById(R.id.view_headsplite);
		mSelectTypeDialog.setBodyView(editext);
		mSelectTypeDialog.setCancelVisible(View.GONE);
		mSelectTypeDialog.setOKVisible(View.GONE);
		// 限制输入格式以及密码可见基础逻辑
		String mRulesPass = getString(
				com.app.coreutillib.R.string.rule_password);
		eText.setKeyListener(DigitsKeyListener.getInstance(mRulesPass));
		eText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		eText.setTransformationMethod(PasswordTransformationMethod.getInstance());

		toastTextView.setText(notice.getToast());
		toastTextView.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mSelectTypeDialog.dismiss();
			}
		});
		sureButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The typed text must equal the stored login password USER_VALUE_PWD. On a bound
				// account, changeBind opens the request dialog and unBind opens the unbind
				// confirmation, while any other exec type only closes this dialog. On an unbound
				// account the request dialog opens to bind a new one. A wrong password clears the
				// field and keeps the dialog open.
				String oldPwdString = eText.getText().toString();
				if (oldPwdString.equals(BusinessBroadcastUtils.USER_VALUE_PWD))
				{
					if (notice.getBound())
					{
						if (notice.getExecType().equals(Type_changeBind))
						{
							showRequestServerDialog(notice);
						}
						else if (notice.getExecType().equals(Type_unBind))
						{
							showComfirmUnBindDialog(notice);
						}
					}
					else
					{// 未绑定,展示绑定新账号界面
						showRequestServerDialog(notice);
					}

					mSelectTypeDialog.dismiss();
				}
				else
				{
					ToastUtils.show(getActivity(),
							getString(R.string.pwd_hsd_err));
					eText.setText("");
				}
			}
		});
		mSelectTypeDialog.setTitleVisible(View.GONE);
		view_headsplite.setVisibility(View.GONE);
		titletTextView.setText(getString(R.string.please_input_login_pwd));
		eText.setHint(R.string.please_input_pwd);
		mSelectTypeDialog.setSoftInputCoverResize();
		final EditText changePwdEditText = eText;
		// Opens the soft keyboard on the password field once the dialog is visible.
		mSelectTypeDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				KeyboardUtils.showSoftInputFormDismiss(getActivity(),
						changePwdEditText);
			}
		});
		// Clears the field before showing, since the listeners above read whatever it holds.
		eText.setText("");
		mSelectTypeDialog.show();
	}

	/**
	 * 验证成功后显示请求服务器窗口
	 * 
	 * @param notice
	 */
	private void showRequestServerDialog(final BindMessage notice)
	{
		// The dialog and its inputs are kept in fields because the success replies dismiss the
		// dialog and the listeners read the inputs.
		mValidatePwdDialog = new ChatBaseDialog(getActivity(), true, true);
		View editext = LayoutInflater.from(getActivity())
				.inflate(R.layout.tab_my_setting_bind_vail_dialog, null);
		mNewContentEditText = (EditText) editext.findViewById(R.id.et_new);
		mValidateEditText = (EditText) editext.findViewById(R.id.et_validate);
		mGetCodeButton = (Button) editext.findViewById(R.id.bt_resend_vali_code);
		TextView cancelButton = (TextView) editext.findViewById(R.id.bt_cancel);
		TextView sureButton = (TextView) editext.findViewById(R.id.bt_confirm);
		TextView toastTextView = (TextView) editext.findViewById(R.id.toast);
		TextView titletTextView = (TextView) editext
				.findViewById(R.id.tv_title);
		View view_headsplite = editext.findViewById(R.id.view_headsplite);
		mNewContentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Stops any countdown left from an earlier dialog before the button field is reused.
		if (mHandler != null)
			mHandler.removeCallbacks(countdownRunnable);
		// Mobile switches the field to a numeric keyboard; email keeps plain text. The toast text
		// depends on the exec type.
		if (notice.getType().equals(type_mobile))
		{ // 手机
			mNewContentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (notice.getExecType().equals(Type_execBind))
			{
				notice.setToast(getResources()
						.getString(R.string.you_need_val_to_bind_phone));
			}
			else if (notice.getExecType().equals(Type_unBind))
			{
				notice.setToast(getResources()
						.getString(R.string.you_need_val_to_unbind_phone));
			}
			else if (notice.getExecType().equals(Type_changeBind))
			{
				notice.setToast(getResources()
						.getString(R.string.you_need_val_to_bind_phone));
			}
			mNewContentEditText.setHint(R.string.please_input_mobile_num);
			mValidateEditText.setHint(R.string.please_input_validate_code);
		}
		else if (notice.getType().equals(type_email))
		{
			if (notice.getExecType().equals(Type_execBind))
			{
				notice.setToast(getResources()
						.getString(R.string.you_need_val_to_bind_mail));
			}
			else if (notice.getExecType().equals(Type_unBind))
			{
				notice.setToast(getResources()
						.getString(R.string.you_need_val_to_unbind_mail));
			}
			else if (notice.getExecType().equals(Type_changeBind))
			{
				notice.setToast(getResources()
						.getString(R.string.you_need_val_to_bind_mail));
			}
			mNewContentEditText.setHint(R.string.please_input_mail);
			mValidateEditText.setHint(R.string.please_input_validate_code);
		}
		mValidatePwdDialog.setBodyView(editext);
		mValidatePwdDialog.setCancelVisible(View.GONE);
		mValidatePwdDialog.setOKVisible(View.GONE);
		cancelButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mValidatePwdDialog.dismiss();
			}
		});
		sureButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both trimmed fields must be non-empty and the new account must pass
				// validateRequest. Then execBind sends a bind, and changeBind sends a change that
				// carries the old account. Any other exec type sends nothing from this button.
				if (!CommonUtils.isFastDoubleClick())
				{
					mChangeContentString = mNewContentEditText.getText()
							.toString().trim();
					mValidateString = mValidateEditText.getText().toString()
							.trim();
					if (StringUtils.isEmpty(mChangeContentString)
							|| StringUtils.isEmpty(mValidateString))
					{
						ToastUtils.show(getActivity(),
								getResources().getString(
										R.string.check_no_input));
						return;
					}
					boolean validate = validateRequest(notice,
							mChangeContentString);
					if (!validate)
						return;

					if (notice.getExecType().equals(Type_execBind))
					{
						sendBind(mValidateString, mChangeContentString);
					}
					else if (notice.getExecType().equals(Type_changeBind))
					{
						sendChangeBind(mValidateString, notice.getAccount(),
								mChangeContentString);
					}
				}
			}
		});
		mGetCodeButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A captcha is requested only for a non-empty, well-formed new account, with
				// purpose "bind_sign_in_id" for a bind or "change_sign_in_id" for a change. The
				// button countdown then starts whether or not a request was sent.
				String changecontent = mNewContentEditText.getText().toString()
						.trim();
				if (StringUtils.isEmpty(changecontent))
				{
					ToastUtils.show(getActivity(),
							getString(R.string.please_input_bind_content));
				}
				else
				{
					// 校验输入格式
					boolean validate = validateRequest(notice,
							changecontent);
					if (!validate)
						return;

					if (notice.getExecType().equals(Type_execBind))
					{
						sendBindCode(changecontent);
					}
					if (notice.getExecType().equals(Type_changeBind))
					{
						sendChangeBindCode(changecontent);
					}
					// 执行界面效果

					if (mHandler == null)
					{
						mHandler = new Handler();
					}
					else
					{
						mHandler.removeCallbacks(countdownRunnable);
					}
					countdownRunnable = new CountdownRunnable(mGetCodeButton,
							mHandler);
					mHandler.post(countdownRunnable);
				}
			}
		});
		titletTextView.setText(notice.getTitle());
		toastTextView.setText(notice.getToast());
		mValidatePwdDialog.setTitleVisible(View.GONE);
		view_headsplite.setVisibility(View.GONE);
		mValidatePwdDialog.setSoftInputCoverResize();
		mValidatePwdDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				KeyboardUtils.showSoftInputFormDismiss(getActivity(),
						mNewContentEditText);
			}
		});
		// Starts with an empty new-account field each time the dialog opens.
		mNewContentEditText.setText("");
		mValidatePwdDialog.show();
	}

	/**
	 * Checks phone format for mobile rows and email format for email rows, and any other type
	 * passes. For example, type "email" with "abc" shows mail_format_error and returns false.
	 */
	private boolean validateRequest(final BindMessage notice,
			String changecontent)
	{
		if (notice.getType().equals(type_mobile)
				&& !StringUtils.isPhoneNumber(changecontent))
		{
			ToastUtils.show(getActivity(),
					getResources().getString(R.string.phone_format_error));
			return false;
		}
		else if (notice.getType().equals(type_email)
				&& !StringUtils.isEmail(changecontent))
		{
			ToastUtils.show(getActivity(),
					getResources().getString(R.string.mail_format_error));
			return false;
		}
		return true;
	}

	/**
	 * Saves the target account for the success message and sets mExecTypeString so a sign-in reply
	 * can replay this bind. The reply arrives tagged "local_bind_account".
	 */
	private void sendBind(String mValidateString2, String changecontent)
	{
		mChangtBindContentString = changecontent;
		mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null,
				null);
		mExecTypeString = "local_bind_account";
		UserAccountBind mRegisterBind = new UserAccountBind(
				"local_bind_account", getActivity());
		mRegisterBind.sendBind(mValidateString2, mAccessTokenString,
				changecontent);
	}

	/**
	 * Saves the old and new accounts and the tag "Local_Change_Bind" so the sign-in branch can
	 * resend the same change.
	 */
	private void sendChangeBind(String mValidateString2, String oldSignInId,
			String changecontent)
	{
		mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null,
				null);
		mOldSignInIdString = oldSignInId;
		mChangtBindContentString = changecontent;
		mExecTypeString = "Local_Change_Bind";
		UserAccountBind mRegisterBind = new UserAccountBind(
				"Local_Change_Bind", getActivity());
		mRegisterBind.changeBind(mValidateString2, mAccessTokenString,
				oldSignInId, changecontent);
	}

	/**
	 * The parameter is the account being removed; it is kept in mOldSignInIdString for a replay
	 * after sign-in.
	 */
	private void sendUnBind(String changecontent)
	{
		mOldSignInIdString = changecontent;
		mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null,
				null);
		mExecTypeString = "local_Un_bind_account";
		UserAccountBind mRegisterBind = new UserAccountBind(
				"local_Un_bind_account", getActivity());
		mRegisterBind.sendUnBind(mAccessTokenString, changecontent);
	}

	/**
	 * The reply comes back tagged "Local_Get_Bind_Captcha" and only shows a toast.
	 */
	private void sendBindCode(String changecontent)
	{
		UserAccountBind bindBind = new UserAccountBind(
				"Local_Get_Bind_Captcha", getActivity());
		bindBind.getBind_captcha(
				"bind_sign_in_id", changecontent);
	}

	private void sendChangeBindCode(String changecontent)
	{
		UserAccountBind bindBind = new UserAccountBind(
				"Local_Get_Bind_Captcha", getActivity());
		bindBind.getBind_captcha(
				"change_sign_in_id", changecontent);
	}

	/**
	 * 展示获取绑定列表错误提示
	 */
	public void showGetListError(String errorText)
	{
		// Used both when offline and when the list or token can't be loaded; its OK button leaves
		// the fragment.
		ChatBaseDialog mBaseDialog = new ChatBaseDialog(getActivity(), false,
				false);
		mBaseDialog.setCancelVisible(View.GONE);
		mBaseDialog.setTitle(getResources().getString(R.string.notice));
		mBaseDialog.setBodyText(errorText);
		mBaseDialog.setOKListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentHelper.popBackFragment(getActivity());
			}
		});
		mBaseDialog.show();
	}

	/**
	 * Dispatches server replies by the tag given to each request. Every branch except HTTP_ERROR
	 * ignores a null mode.
	 */
	@Override
	public void getBroadcastReceiverMessage(final String type, Object mode)
	{
		if (type.equals("Local_Sign_in_Get_Access_token"))
		{
			if (mode != null)
			{
				if (mode instanceof LoginPerson)
				{
					// Stores the new token. With no pending action it loads the list; otherwise it
					// replays the request saved in the fields. The change replay calls
					// UserAccountBind directly, so it shows no new HUD.
					LoginPerson mLoginPerson = (LoginPerson) mode;
					mAccessTokenString = mLoginPerson.getAccess_token();
					if (StringUtils.isEmpty(mExecTypeString))
					{ // 第一次进来查询绑定列表
						UserAccountBind mRegisterBind = new UserAccountBind(
								"Local_Get_Bind_List", getActivity());
						mRegisterBind.getBindList(mAccessTokenString);
					}
					else
					{
						if (mExecTypeString.equals("local_bind_account"))
						{
							sendBind(mValidateString, mChangeContentString);
						}
						else if (mExecTypeString.equals("local_Un_bind_account"))
						{
							sendUnBind(mOldSignInIdString);
						}
						else if (mExecTypeString.equals("Local_Change_Bind"))
						{
							UserAccountBind mRegisterBind = new UserAccountBind(
									"Local_Change_Bind", getActivity());
							mRegisterBind.changeBind(mValidateString,
									mAccessTokenString, mOldSignInIdString,
									mChangeContentString);
						}
					}
				}
				else
				{
					// Any reply that is not a LoginPerson is treated as a failed sign-in.
					String errorText = getResources().getString(
							R.string.get_list_accesstoken_fails);
					showGetListError(errorText);
					if (mProgressHUD != null)
					{
						mProgressHUD.dismiss();
					}
				}
			}
		}
		else if (type.equals("Local_Get_Bind_List"))
		{
			if (mode != null)
			{
				if (mProgressHUD != null)
				{
					mProgressHUD.dismiss();
				}
				// An error reply comes as a BaseReceiveMode and is shown with its message. Any
				// other object is cast unchecked to a list of BindMessage.
				if (mode instanceof BaseReceiveMode)
				{ // 有错误信息
					BaseReceiveMode messagemode = (BaseReceiveMode) mode;
					String errorText = getResources()
							.getString(R.string.get_list_fails) + ":"
							+ messagemode.getMsg();
					showGetListError(errorText);
				}
				else
				{
					@SuppressWarnings("unchecked")
					List<BindMessage> mListBeans = (List<BindMessage>) mode;
					mAccountMangerView.setDatas(mListBeans);
				}
			}
		}
		else if (type.equals("Local_Get_Bind_Captcha"))
		{
			if (mode != null)
			{
				ReceiveResultMode mBaseReceiveMode = (ReceiveResultMode) mode;
				// A code of "0000" counts as success; otherwise the server's message is shown.
				if ("0000".equals(mBaseReceiveMode.getCode()))
				{ // 验证码发送成功
					ToastUtils.show(getActivity(),
							getResources().getString(R.string.captcha_hassend));
				}
				else
				{
					ToastUtils.show(getActivity(), mBaseReceiveMode.getMsg());
				}
			}
		}
		else if (type.equals("local_bind_account"))
		{
			if (mode != null)
			{
				if (mProgressHUD != null)
				{
					mProgressHUD.dismiss();
				}
				ReceiveResultMode mBaseReceiveMode = (ReceiveResultMode) mode;
				if ("0000".equals(mBaseReceiveMode.getCode()))
				{ // 绑定账号成功，弹出Toast
					String bingInfoText = getString(R.string.bind_sucess);
					if (StringUtils.isPhoneNumber(mChangtBindContentString))
					{
						bingInfoText = String.format(
								getString(R.string.bind_sucess_phone_format),
								mChangtBindContentString);
					}
					else if (StringUtils.isEmail(mChangtBindContentString))
					{
						bingInfoText = String.format(
								getString(R.string.bind_sucess_mail_format),
								mChangtBindContentString);
					}
					showMediumToast(bingInfoText);

					// 绑定完成之后，重新刷新账号列表
					UserAccountBind mRegisterBind = new UserAccountBind(
							"Local_Get_Bind_List", getActivity());
					mRegisterBind.getBindList(mAccessTokenString);
					// 关闭绑定对话框
					if (mValidatePwdDialog != null)
					{
						mValidatePwdDialog.dismiss();
					}
				}
				else
				{
					ToastUtils.show(getActivity(), mBaseReceiveMode.getMsg());
				}
			}
		}
		else if (type.equals("Local_Change_Bind"))
		{
			if (mode != null)
			{
				if (mProgressHUD != null)
				{
					mProgressHUD.dismiss();
				}
				ReceiveResultMode mBaseReceiveMode = (ReceiveResultMode) mode;
				// Same handling as a bind: the message comes from the new account, then the list
				// reloads and the request dialog closes.
				if ("0000".equals(mBaseReceiveMode.getCode()))
				{
					String bingInfoText = getString(R.string.bind_sucess);
					if (StringUtils.isPhoneNumber(mChangtBindContentString))
					{
						bingInfoText = String.format(
								getString(R.string.bind_sucess_phone_format),
								mChangtBindContentString);
					}
					else if (StringUtils.isEmail(mChangtBindContentString))
					{
						bingInfoText = String.format(
								getString(R.string.bind_sucess_mail_format),
								mChangtBindContentString);
					}
					showMediumToast(bingInfoText);

					// 请求修改绑定账号成功，重新刷新账号列表
					UserAccountBind mRegisterBind = new UserAccountBind(
							"Local_Get_Bind_List", getActivity());
					mRegisterBind.getBindList(mAccessTokenString);
					// 关闭绑定对话框
					if (mValidatePwdDialog != null)
					{
						mValidatePwdDialog.dismiss();
					}
				}
				else
				{
					ToastUtils.show(getActivity(), mBaseReceiveMode.getMsg());
				}
			}
		}
		else if (type.equals("local_Un_bind_account"))
		{
			if (mode != null)
			{
				if (mProgressHUD != null)
				{
					mProgressHUD.dismiss();
				}
				ReceiveResultMode mBaseReceiveMode = (ReceiveResultMode) mode;
				// Unbind success shows a plain toast, with no account in the text, then reloads
				// the list.
				if ("0000".equals(mBaseReceiveMode.getCode()))
				{ // 解除绑定成功，弹出Toast
					String unBingInfoText = getResources()
							.getString(R.string.unbind_sucess);
					ToastUtils.show(getActivity(), unBingInfoText);
					// 解绑完成之后，重新刷新账号列表
					UserAccountBind mRegisterBind = new UserAccountBind(
							"Local_Get_Bind_List", getActivity());
					mRegisterBind.getBindList(mAccessTokenString);
					// 关闭绑定对话框
					if (mValidatePwdDialog != null)
					{
						mValidatePwdDialog.dismiss();
					}
				}
				else
				{
					ToastUtils.show(getActivity(), mBaseReceiveMode.getMsg());
				}
			}
		}
		else if (type.equals("HTTP_ERROR"))
		{ // 出错处理
			// The HUD is dismissed even when mode is null; the toast shows the mode's text, or a
			// generic connection error.
			if (mProgressHUD != null)
			{
				mProgressHUD.dismiss();
			}
			if (mode != null)
			{
				ToastUtils.show(getActivity(), mode.toString());
			}
			else
			{
				ToastUtils.show(getActivity(),
						getResources().getString(R.string.connect_server_error));
			}
		}
	}

	/**
	 * 在屏幕中间显示自定义布局的Toast
	 * 
	 * @param showBindSucessToast
	 */
	private void showMediumToast(String showBindSucessToast)
	{
		// Inflates a custom layout and shows it as a short toast at the centre of the screen.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customToasview = inflater.inflate(
				com.app.coreutillib.R.layout.common_custom_media_toast_layout,
				null);
		TextView mChapterNameTV = (TextView) customToasview
				.findViewById(R.id.tv_content);
		mChapterNameTV.setText(showBindSucessToast);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(customToasview);
		toast.show();
	}
}
