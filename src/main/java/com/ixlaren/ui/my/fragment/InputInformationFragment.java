/*
 * Edits one field of the current user's profile, chosen by the title argument: name, signature,
 * telephone, sex, job, or by default the direct supervisor item. initData reads the arguments,
 * loads the user's Colleague row and shows only the matching editor. Name, signature and telephone
 * are saved from the top-right button, sex is saved on each tap, and job and supervisor only show
 * a notice. Saving mutates the shared userColleague, sends a modUser socket message and shows a
 * progress dialog. The later modUser broadcast is handled only while that dialog shows; on code
 * 0000 it writes the row to the database and broadcasts the new value so the user info screen
 * refreshes.
 */
package com.ixlaren.ui.my.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.UserManager;

/**
 * 用户信息设置的输入
 * 
 * 姓名
 * 签名
 * 职位
 */

public class InputInformationFragment extends BaseFragment implements View.OnClickListener {



	public static String bound_type_String = "type";

	/**
	 * Bundle keys read by initData. The title value is compared against string resources to pick
	 * the editor, so a caller must pass one of those resource texts to reach a specific mode.
	 */
	public static String bound_String_title = "title";
	public static String bound_String_name = "name";
	public static String bound_String_sex = "sex";
	public static String bound_String_signture = "signture";
	public static String bound_String_job = "job";
	public static String bound_String_Telphone = "telphone";
	/**
	 * The empty defaults apply only when no arguments are passed at all; a key missing from a
	 * passed bundle leaves its field null, because Bundle.getString returns null for absent keys.
	 */
	private String title = "";
	/**
	 * Label of the selected sex, normalized in initData and updated on each tap;
	 * refreshEditMessage sends this label, not the numeric code, as the new value in the sex mode.
	 */
	private String sexdesc = "";
	private String name = "";
	private String telphone = "";
	private String signture = "";

	private String backButtonDesc;
	private int framelayoutId=R.id.main_fragment_layout;
	private static final int Name_MAX_COUNT = 12; //姓名的最大输入字数
	private static final int Signture_MAX_COUNT = 30;//签名的最大输入字数


	private EditText nameEditText;
	private TextView remaindeNameTextView;
	private ImageView cleanNameImageView;
	private EditText telPhoneEditText;

	private EditText signtrueEditText;
	private TextView remaindeSigntureTextView;
	private ImageView cleanSigntrueImageView;

	private TopNavigationBarView mTopbar;
	private MessageItemView dirSupervisorItemView;//职位被设置为直属主管的item
	private MessageItemView jobItemView;//职位被设置为其它的item
	private MessageItemView maleItemView;//性别设置为男的item
	private MessageItemView felmaleItemView;//性别设置为女的item

	private LinearLayout sexLinearLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout signtureLayout;

	private ProgressHUD progressHUD;

	/**
	 * Current user's database row, loaded in initData. Clicks mutate it before sending, and it is
	 * written back to the database only after the server answers 0000. If the lookup finds nothing
	 * it is null, and the male, female and save clicks then show the failure toast instead of
	 * saving.
	 */
	Colleague userColleague;
	@Override
	public int getLayoutResId() {
		return R.layout.tab_my_input_inforomation;
	}

	@Override
	public void initFragment() {
		// Views must be looked up first, because initData fills them and initListener attaches
		// listeners and input limits to them.
		initUIView();
		initData();
		initListener();
	}



	@Override
	public void initUIView() {

		//获取topbar对象
		mTopbar=(TopNavigationBarView)getViewById(R.id.topbar_input_info);
		//获取直属主管的itemview
		dirSupervisorItemView=(MessageItemView)getViewById(R.id.itemview_input_dir_supervisor);

		jobItemView=(MessageItemView)getViewById(R.id.itemview_input_job);

		//获取name里面的控件
		nameLayout=(RelativeLayout)getViewById(R.id.layout_input_name);
		remaindeNameTextView=(TextView)getViewById(R.id.tv_name_remainde);
		nameEditText=(EditText)getViewById(R.id.et_name_input_info);

		telPhoneEditText = (EditText) getViewById(R.id.et_telphone_info);

		//获取sex里面的控件
		maleItemView=(MessageItemView)getViewById(R.id.itemview_male_input_info);
		felmaleItemView=(MessageItemView)getViewById(R.id.itemview_felmale_input_info);
		sexLinearLayout=(LinearLayout)getViewById(R.id.layout_sex_input_info);
		//获取签名里面的控件
		signtureLayout=(RelativeLayout)getViewById(R.id.layout_input_singture_info);
		signtrueEditText=(EditText)getViewById(R.id.et_singture_input_info);
		remaindeSigntureTextView=(TextView)getViewById(R.id.tv_remainde);
		cleanSigntrueImageView=(ImageView)getViewById(R.id.img_clean_signtrue);
		cleanNameImageView=(ImageView)getViewById(R.id.img_clean_name);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();

		if(bundle != null){
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
			title = bundle.getString(bound_String_title);
			sexdesc = bundle.getString(bound_String_sex);
			signture = bundle.getString(bound_String_signture);
			name = bundle.getString(bound_String_name);
			telphone=bundle.getString(bound_String_Telphone);
		}
		if (StringUtils.isEmpty(backButtonDesc)) {
			backButtonDesc = getResources().getString(R.string.back);
		}

		String rightName="";
		// Only the name, signature and telephone modes get a save label on the right button; sex
		// saves on tap, and job and supervisor have nothing to edit. The non-short-circuit |
		// evaluates all three comparisons but gives the same result as ||.
		if(title.equals(getResources().getString(R.string.name))
				|title.equals(getResources().getString(R.string.person_signtrue))
						|title.equals(getResources().getString(R.string.telphone_setting))								 
				){
			rightName=getResources().getString(R.string.save);
		}			

		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, title, rightName, 0, 0);

		//获取当前用户的信息
		userColleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);

		//根据不同的状态来显示不同的layout
		if(title.equals(getResources().getString(R.string.name))){//如果设置的姓名

			nameLayout.setVisibility(View.VISIBLE);
			nameEditText.setText(name);
			if(name.length()>0){//姓名不为空的时候显示清除姓名
				cleanNameImageView.setVisibility(View.VISIBLE);
			}

		}else if(title.equals(getResources().getString(R.string.person_signtrue))){//如果设置的签名

			signtureLayout.setVisibility(View.VISIBLE);
			signtrueEditText.setText(signture);
			// The cursor is put at the end of the prefilled signature, and the counter shows its
			// current length against the 30 limit; for example a prefilled signature of 5
			// characters passes "5" and 30 to the can_input format.
			signtrueEditText.setSelection(signtrueEditText.length());
			String currentInput = new StringBuilder(String.valueOf(signtrueEditText.getText().length())).toString();
			String text = String.format(getString(com.app.coreutillib.R.string.can_input), currentInput, Signture_MAX_COUNT);
			remaindeSigntureTextView.setText(text);

		}else if(title.equals(getResources().getString(R.string.sex))){//如果设置的性别

			sexLinearLayout.setVisibility(View.VISIBLE);

			maleItemView.getNameTextView().setText(getResources().getString(R.string.male));
			felmaleItemView.getNameTextView().setText(getResources().getString(R.string.female));

			maleItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			felmaleItemView.getRightIconImageView().setVisibility(View.VISIBLE);
			// Only an exact match with the female label selects female; null, empty or any other
			// text falls to male. sexdesc is rewritten to the chosen label, so in this mode it
			// holds one of the two labels afterwards.
			if(StringUtils.isNotEmpty(sexdesc)&&sexdesc.equals(getResources().getString(R.string.female))){//如果是性别女
				sexdesc = getResources().getString(R.string.female);

				felmaleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
			}else{//其他情况当做男
				sexdesc = getResources().getString(R.string.male);

				maleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);

			}

		}else if(title.equals(getResources().getString(R.string.job_setting))){//如果设置的职位

			jobItemView.setVisibility(View.VISIBLE);
			jobItemView.getNameTextView().setText(getResources().getString(R.string.job));
			jobItemView.getIntoImageView().setVisibility(View.VISIBLE);
			jobItemView.getMsgTextView().setVisibility(View.VISIBLE);

		}else if(title.equals(getResources().getString(R.string.telphone_setting))){//如果设置的手机号
		
		    telPhoneEditText.setVisibility(View.VISIBLE);
		    telPhoneEditText.setText(telphone);
		    
		} else{

			// Fallback for any title not matched above, including an empty one, shows the direct
			// supervisor item.
			dirSupervisorItemView.setVisibility(View.VISIBLE);
			dirSupervisorItemView.getNameTextView().setText(getResources().getString(R.string.dirSupervisor));
			dirSupervisorItemView.getIntoImageView().setVisibility(View.VISIBLE);
			dirSupervisorItemView.getMsgTextView().setVisibility(View.VISIBLE);

		}


	}



	@Override
	public void initListener() {
		mTopbar.getLeft_btn().setOnClickListener(this);
		mTopbar.getRight_btn().setOnClickListener(this);

		dirSupervisorItemView.setOnClickListener(this);
		felmaleItemView.setOnClickListener(this);
		maleItemView.setOnClickListener(this);
		cleanSigntrueImageView.setOnClickListener(this);
		cleanNameImageView.setOnClickListener(this);
		jobItemView.setOnClickListener(this);

		//限制输入的名字不能超过最大长度
		TextViewLimitInputUtils nameLimit=new TextViewLimitInputUtils(nameEditText, Name_MAX_COUNT);

		nameLimit.setNoticeTextView(remaindeNameTextView);//设置字体提示便于输入字数的监听
		nameLimit.setBingView(cleanNameImageView);

		//限制输入的签名的长度
		TextViewLimitInputUtils signtrueLimit=new TextViewLimitInputUtils(signtrueEditText, Signture_MAX_COUNT);

		signtrueLimit.setNoticeTextView(remaindeSigntureTextView);//设置字体提示便于输入字数的监听
		signtrueLimit.setShowOverMaxToast(true, "");//设置超过最大输入数量toast提示为空

	}

	@Override
	public void getBroadcastReceiverMessage(String type,Object mode) {
		// modUser messages follow a save sent by saveEditInfo. They are handled only while the
		// saving dialog is showing, so a modUser broadcast that arrives when no save is pending is
		// ignored.
		if(type.equals("modUser")){	//解析在服务器上面修改用户信息之后返回的消息

			if(progressHUD!=null&&progressHUD.isShowing()){//当保存等待框正在显示的时候进行的操作

				if(mode!=null){

					BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
					// An acknowledgement goes back for every non-null modUser message before its
					// action is checked. Only the action "response" ends the save; any other
					// action leaves the dialog showing.
					SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), type, mReceiveMode.getId());

					if(mReceiveMode.getAction().equals("response")){

						if (progressHUD != null) {
							progressHUD.dismiss();
						}

						String responseCode = mReceiveMode.getCode();
						// 0000 is the only success code; a null or empty code counts as failure
						// and shows the save-failed toast.
						if(StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")){
							// Persists the already mutated row. If the database update returns
							// false, no toast is shown and no refresh broadcast is sent, although
							// the dialog has already been dismissed.
							boolean isok=ColleagueUtil.updateColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID,userColleague);

							if(isok){//如果数据库修改个人信息成功的情况
								//修改myapplication里的全局用户信息
								UserInfo userInfo = ColleagueUtil.getUserInfo(MyApplication.myApplication);
								// The name is copied into the global UserInfo and the stored login
								// name after every successful save, whichever field was edited.
								userInfo.setName(userColleague.getName());
								ColleagueUtil.setUserInfo(MyApplication.myApplication, userInfo);
								//修改本地保存的姓名值
								UserManager.putName(MyApplication.myApplication, BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, userColleague.getName());

								BaseReceiveMode mode2 = new BaseReceiveMode();
								mode2.setType(title);
								mode2.setMsg(userColleague.getName());

								//广播刷新userinfo界面的item
								refreshEditMessage();


								ToastUtils.show(MyApplication.myApplication, MyApplication.myApplication.getResources().getString(R.string.save_success));
							}
						}else{//服务器返回错误码的情况

							ToastUtils.show(MyApplication.myApplication, MyApplication.myApplication.getResources().getString(R.string.save_faile));

						}

					}


				}

			}
		}

	}

	@Override
	public void onClick(View v) {

		if(v == mTopbar.getLeft_btn()){//返回上一个fragment

			// Hides the soft keyboard before popping back, since the name, signature or telephone
			// field may still hold focus.
			KeyboardUtils.hideSoftInput(getActivity());
			FragmentHelper.popBackFragment(getActivity());

		}else if(v==jobItemView){

			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));

		}else if(v==dirSupervisorItemView){


			ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));

		}else if(v==cleanSigntrueImageView){//清除签名输入框

			signtrueEditText.setText("");

		}else if(v==cleanNameImageView){//清除姓名输入框

			nameEditText.setText("");

		}else if(v==maleItemView){//当点击性别里面的男的情况

			// Sex is saved on each tap, code 1 for male and 2 for female, and the check icon moves
			// at once, before the server answers.
			if(userColleague==null){
				ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));//拿到数据库用户信息的错误提示
			}else{
				maleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				felmaleItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);

				sexdesc = getResources().getString(R.string.male);

				userColleague.setSex(1);
				saveEditInfo(userColleague);
			}

		}else if(v==felmaleItemView){//当点击性别里面的女的情况

			if(userColleague==null){
				ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));//拿到数据库用户信息的错误提示
			}else{
				sexdesc = getResources().getString(R.string.female);
				felmaleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
				maleItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);

				userColleague.setSex(2);
				saveEditInfo(userColleague);
			}
		}else if( v==mTopbar.getRight_btn()){//当点击保存按钮的时候执行的操作

			if(userColleague==null){
				ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));//拿到数据库用户信息的错误提示
			}else{

				// Name and telephone may not be empty and return without saving; an empty
				// signature is allowed and sent as is. For any other title the row is sent
				// unchanged.
				if(title.equals(getResources().getString(R.string.name))){//如果用户在填写姓名情况的时候

					String name=nameEditText.getText().toString();
					if(StringUtils.isEmpty(name)){//配置不允许姓名为空的情况
						ToastUtils.show(getActivity(), getResources().getString(R.string.name_can_no_null));//姓名不允许为空的提示
						return;
					}
					userColleague.setName(name);

				}else if(title.equals(getResources().getString(R.string.person_signtrue))){//如果用户在填写签名情况的时候

					String signature=signtrueEditText.getText().toString();
					userColleague.setSignature(signature);

				}else if(title.equals(getResources().getString(R.string.telphone_setting))){//如果用户在填写手机号的时候
				    String telphone=telPhoneEditText.getText().toString();
				    if(StringUtils.isEmpty(telphone)){
				        ToastUtils.show(getActivity(), getResources().getString(R.string.telephone_can_no_null));
				        return;
				    }
				    userColleague.setTelephone(telphone);
				}

				saveEditInfo(userColleague);//把修改的信息进行保存

			}

		}

	}
	
	
	
	/**
	 * Sends the row's user id, name, telephone, signature and sex together, not only the edited
	 * field, with null for the remaining parameters. The dialog is shown only when checkConnect
	 * returns true; without it, getBroadcastReceiverMessage ignores the later response.
	 */
	public void saveEditInfo(Colleague changeColleague ){
		 boolean isok=HttpMessageUtil.checkConnect(getActivity(),true);
		 if(isok){
             SocketMessageUtil.sendModUserMessage(changeColleague.getUserId(), changeColleague.getName(),changeColleague.getTelephone(),changeColleague.getSignature(),null,null,changeColleague.getSex(),null,null,null,null);
             progressHUD=ProgressHUD.show(getActivity(),getResources().getString(R.string.saving),false,true,null,null);

         }
	}

	/**
	 * Broadcasts reflesh_userinfo with the edited title as type and the new value as message; for
	 * sex the message is the label in sexdesc. Job, supervisor and any other title send nothing.
	 */
	private void refreshEditMessage(){//修改之后的广播通知

		if(title.equals(MyApplication.myApplication.getResources().getString(R.string.name))){//如果title是name
			BaseReceiveMode mode2 = new BaseReceiveMode();
			mode2.setType(title);
			mode2.setMsg(userColleague.getName());
			BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo",mode2);

		}else if(title.equals(MyApplication.myApplication.getResources().getString(R.string.person_signtrue))){

			BaseReceiveMode mode2 = new BaseReceiveMode();
			mode2.setType(title);
			mode2.setMsg(userColleague.getSignature());
			BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo",mode2);

		}else if(title.equals(MyApplication.myApplication.getResources().getString(R.string.sex))){
			BaseReceiveMode mode2 = new BaseReceiveMode();
			mode2.setType(title);
			mode2.setMsg(sexdesc);

			//修改界面
			BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo",mode2);

		}else if(title.equals(MyApplication.myApplication.getResources().getString(R.string.telphone_setting))){

			BaseReceiveMode mode2 = new BaseReceiveMode();
			mode2.setType(title);
			mode2.setMsg(userColleague.getTelephone());
			BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo",mode2);

		}
		
	}




}
