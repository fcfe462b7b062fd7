/*
 * Lets the signed-in user type a new password twice, checks it on the device, sends it over the
 * socket layer, then waits for a "password" broadcast to report the outcome. initFragment finds
 * the views, fills the top bar and mobile label, then attaches listeners. Tapping the top bar's
 * right button runs onClick: a connection check, then checkPassword, then
 * SocketMessageUtil.sendPasswordMessage with a progress HUD shown. getBroadcastReceiverMessage
 * closes that HUD and either leaves the screen or shows an error toast. The show-password switch
 * and the confirm field's focus listener only change display and hints.
 */
package com.ixlaren.ui.my.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.PasswordUtils;
import com.ixlaren.util.SocketMessageUtil;

/***
 * 修改密码
 * 
 */
public class ChangePassWordFragment extends BaseFragment implements View.OnClickListener
{			
	private TopNavigationBarView	mTopbar;			// 标题
	private EditText				mNewpasswordEditText;			// 密码
	/**
	 * The confirm field's text, not the new field's, is what onClick sends once the two are
	 * checked to match.
	 */
	private EditText				mComfirmpasswordEditText;			// 密码
	private TextView userInfoTextView;
	
	/** 显示密码*/
	private CheckButton setpwd_show_pwd;
	
	/** 界面加载中动画*/
	private ProgressHUD progressHUD;
	
	/** 返回按钮提示语 **/
	private String backButtonDesc;
	
    // 事务
  	FragmentTransaction transaction;
  			
	@Override
	public void initFragment()
	{
		// Order matters: initData and initListener use the view fields that initUIView assigns, so
		// calling them first would dereference null fields.
		initUIView();
		initData();
		initListener();
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.tab_my_change_pwd;
	}
	
	/**
	 * 初始化view
	 */
	@SuppressLint("ResourceAsColor")
	public void initUIView()
	{
		mTopbar = (TopNavigationBarView) getViewById(R.id.setpwd_topbar);
		mNewpasswordEditText = (EditText) getViewById(R.id.et_newpwd);
		mComfirmpasswordEditText = (EditText) getViewById(R.id.et_comfirm_pwd);
		userInfoTextView = (TextView) getViewById(R.id.tv_info);
		setpwd_show_pwd = (CheckButton) getViewById(R.id.setpwd_show_pwd);
    }
	
	/**
	 * 初始化数据
	 */
	public void initData()
	{

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// The argument is optional; with no bundle or no key, backButtonDesc stays null and
			// the check below falls back to the stock back label.
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		if (StringUtils.isEmpty(backButtonDesc))
		{
			backButtonDesc = getResources().getString(R.string.back);
		}
		// The right button is labelled as the submit action; onClick treats a tap on it as the
		// request to change the password.
		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0,
				getResources().getString(R.string.change_pwd), "提交", 0, 0);
		
		// Looks up the current user by the static id; if no record is found, the label keeps
		// whatever the layout gives it.
		Colleague colleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
		
		if (colleague != null)
		{
			userInfoTextView.setText(colleague.getMobile());
		}
	}
	
	/**
	 * 初始化监听器
	 */
	public void initListener()
	{
		super.initListener();
		
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
		
		//显示密码监听器
		setpwd_show_pwd.setOnStateChangeListener(showPwdListener);
		
		//确认密码输入框获得焦点时校验新密码
		mComfirmpasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				
				// These are hints only: a toast appears when the confirm field gains focus, and
				// typing is never blocked. For example, a new password "abc12" (5 characters)
				// brings up the 6-to-16 message.
				if(hasFocus)
				{
					String strNewPasswod = mNewpasswordEditText.getText().toString();
					
					if(hasFocus)
					{
						if(StringUtils.isEmpty(strNewPasswod))
						{
							ToastUtils.show(getActivity(), getResources().getString(R.string.new_pwd_cannot_null));
						}
						else if(strNewPasswod.length() < 6)
						{
							ToastUtils.show(getActivity(), getResources().getString(R.string.input_6_to_16_pwd));
						}
					}
				}
			}
		});
		
		//修改密码限制输入最大16个字符
		TextViewLimitInputUtils mNewPwdlimitInputUtils = new TextViewLimitInputUtils(mNewpasswordEditText, 16);
		// Both fields are capped at 16 characters with Chinese filtered; together with the
		// length-below-6 checks, the accepted length is 6 to 16.
		mNewPwdlimitInputUtils.setfilterChinese(true);
		
		//确认密码限制输入最大16个字符
		TextViewLimitInputUtils mComfirmPwdlimitInputUtils = new TextViewLimitInputUtils(mComfirmpasswordEditText, 16);
		mComfirmPwdlimitInputUtils.setfilterChinese(true);
	}
	
	/**
	 * 检查参数二次输入密码是否一致
	 * 
	 * @return 校验是否通过
	 */
	private boolean checkPassword()
	{
		// 1、非空校验
		String strNewPassword = mNewpasswordEditText.getText().toString();
		
		// Checks run in a fixed order: empty new, empty confirm, mismatch, length, format; the
		// first failure toasts and returns false. For example, new "abcdef" with confirm "abcdeg"
		// fails on mismatch and clears the confirm field.
		if(StringUtils.isEmpty(strNewPassword))
		{
			ToastUtils.show(getActivity(), getResources().getString(R.string.new_pwd_cannot_null));
			
			mNewpasswordEditText.setFocusable(true);
			
			return false;
		}
		else
		{
			String strComfirmPassword =  mComfirmpasswordEditText.getText().toString();
			if (StringUtils.isEmpty(strComfirmPassword))
			{
				mComfirmpasswordEditText.setFocusable(true);
				ToastUtils.show(getActivity(), "确认密码不能为空！");
				return false;
			}
			else
			{
				if (!strComfirmPassword.equals(strNewPassword))
				{
					ToastUtils.show(getActivity(), "确认密码与新密码不一致，请重新输入！");
					mComfirmpasswordEditText.setText("");
					return false;
				}
				else
				{
					// Length is tested only after equality, so the confirm length here equals the
					// new password's length.
					if (strComfirmPassword.length() < 6)
					{
						ToastUtils.show(getActivity(), "请输入6-16位密码！");
						mComfirmpasswordEditText.setText("");
						return false;
					}
					else
					{
						//检查输入密码的合法性
						if(PasswordUtils.conformLoginPsw(strComfirmPassword))
						{
							return true;
						}
						else
						{
							ToastUtils.show(getActivity(), getResources().getString(R.string.pwd_format_is_error));
							
							return false;
						}
					}
				}
			}
		}
	}
	
	//设置显示密码监听器
	CheckButton.OnStateChangeListener showPwdListener = new CheckButton.OnStateChangeListener()
	{
		
		@Override
		public void onStateChanged(boolean isOn)
		{
			// One switch drives both fields, so they are always shown or hidden together, and both
			// carets then move to the end of the text.
			if (isOn)
			// 开关打开
			{
				// 显示密码
				mNewpasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mComfirmpasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			else
			// 开关关闭
			{
				// 隐藏密码
				mNewpasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mComfirmpasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mNewpasswordEditText.setSelection(mNewpasswordEditText.getText().length());//将光标移至文字末尾
			mComfirmpasswordEditText.setSelection(mComfirmpasswordEditText.getText().length());//将光标移至文字末尾
		}
	};
		
	@Override
	public void onClick(View v)
	{
		// Buttons are matched by reference against the top bar's own buttons, which initListener
		// registered with this listener.
		if (v == mTopbar.getLeft_btn())
		{
			//返回按钮
			FragmentHelper.popBackFragment(getActivity());
		}
		else if(v == mTopbar.getRight_btn())
		{
			//判断网络是否连接
			boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
			
			// When the connection check fails, nothing is validated or sent.
			if(isok)
			{
				//检查修改密码参数是否符合规范
				boolean isCheckOk = checkPassword();
				
				if(isCheckOk)
				{
					//发送修改密码消息
					String strNewPassword = mComfirmpasswordEditText.getText().toString();
					// The new password goes out with the stored current password; the reply
					// arrives later through getBroadcastReceiverMessage.
					SocketMessageUtil.sendPasswordMessage(strNewPassword, BusinessBroadcastUtils.USER_VALUE_PWD);
					// The HUD is kept in a field so the broadcast handler can dismiss it when the
					// reply comes.
					progressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving),
							false, true, null, null);
				}
			}
		}
	}
	
	@Override
	public void onPause()
	{
		// Hides the soft keyboard whenever the fragment is paused, for example after popping back.
		KeyboardUtils.hideSoftInput(getActivity());
		
		super.onPause();
	}
	
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode)
	{
		// Broadcasts of any other type are ignored; type must be non-null for this call.
		if(type.equals("password"))
		{
			// A reply can arrive before any submit has created the HUD, so it may still be null.
			if(progressHUD != null)
			{
				progressHUD.dismiss();
			}
			
			//显示toast提示语
			BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
			String code = mReceiveMode.getCode();
			// Only the exact code "0000" shows the success toast and pops the fragment; an empty
			// or different code shows the server error toast and keeps the screen open for another
			// try.
			if (StringUtils.isNotEmpty(code) && code.equals("0000"))
			{
				ToastUtils.show(getActivity(), getResources().getString(R.string.change_pwd_success));
				
				FragmentHelper.popBackFragment(getActivity());
			}
			else
			{
				ToastUtils.show(getActivity(), getResources().getString(R.string.server_respsone_error));
			}
				
		}
	}
}
