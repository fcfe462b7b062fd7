/*
 * Collects company name, industry, real name, a second contact and a password for a registration
 * whose login id and captcha arrive in the fragment arguments, then sends them through Register
 * and waits for a broadcast reply. initFragment binds the views, then reads the arguments and
 * builds the agreement notice, then wires the listeners. onClick validates and sends, and
 * getBroadcastReceiverMessage dismisses the progress HUD and moves to RegisterSuccessFragment when
 * the error code is "0". The industry picker reports back through selectIndustryCallback, which
 * updates the shown industry and caches the list and the selection to hand back on the next open,
 * while the keyboard callbacks scroll the form by a shared offset.
 */
package com.ixlaren.ui.common.fragment.register;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.TextViewURLSpan;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.bean.Industry;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.android.miracle.widget.satusview.SoftKeyBoardSatusView;
import com.ixlaren.util.PasswordUtils;

import java.util.ArrayList;

/**
 * 注册  填写个人信息
 */
public class RegisterStepCompleteInfoFragment extends BaseFragment implements View.OnClickListener,SoftKeyBoardSatusView.SoftkeyBoardListener{

    /**
     * Read from the "id" argument; it decides isRegisterByPhone and is sent with the registration.
     */
    private String loginId;
    /**
     * Read from the "captcha" argument and passed as the first value of sendRegister.
     */
    private String captcha;
    private Button nextStepButton;
    private EditText companyNameEditText;
    private EditText realUserNameEditText;
    private EditText pwdEditText;
    private RelativeLayout selecetIndustryLayout;

    /**
     * Replaced whenever the picker reports TYPE_datas, and handed to the picker each time it is
     * opened.
     */
    private ArrayList<Industry> industries = new ArrayList<>();
    private ProgressHUD progressHUD;
    private EditText mailEditText;
    private TextView idTypeTextView;
    private TextView idTextView;
    private TextView noticeTextView;
    private TopNavigationBarView mTopbar;
    LinearLayout completeinfoLayout;
    /**
     * Set once in initData and used by keyBoardVisable to measure the gap below the button.
     */
    int screenHeight=0;
    /**
     * The distance scrolled when the keyboard appears; keyBoardInvisable scrolls back by the same
     * value, so the two must stay paired.
     */
    int scroll_dx=0;
    private TextView industryTextView;
    /**
     * Together with selectIndustryName, this is set by TYPE_refresh_job and sent back to the
     * picker so it can restore the previous choice.
     */
    String selectjobName;
    String selectIndustryName;
    public RegisterStepCompleteInfoFragment() {
    }

    /**
     * True unless loginId is a non-empty email, and the contact field then asks for the opposite
     * kind of contact.
     */
    boolean isRegisterByPhone=true;
    SoftKeyBoardSatusView satusView;
    @Override
    public int getLayoutResId() {
        return R.layout.common_register_complete_info;
    }

    @Override
    public void initFragment() {
        // Views must be bound first, because initData and initListener both use the fields set
        // here.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {

        mTopbar= (TopNavigationBarView) getViewById(R.id.topbar_register);
        mTopbar.initView("", R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.complete_info), "", 0, 0);
        selecetIndustryLayout= (RelativeLayout) getViewById(R.id.rl_selecet_industry);
        nextStepButton= (Button) getViewById(R.id.bt_next_step);
        idTypeTextView= (TextView) getViewById(R.id.tv_id_type);
        idTextView= (TextView) getViewById(R.id.tv_id_info);
        noticeTextView= (TextView) getViewById(R.id.tv_notice);
        companyNameEditText= (EditText) getViewById(R.id.edit_company_name);
        industryTextView= (TextView) getViewById(R.id.tv_belong_industry);
        realUserNameEditText= (EditText) getViewById(R.id.edit_relality_name);
        mailEditText= (EditText) getViewById(R.id.edit_mail);
        pwdEditText= (EditText) getViewById(R.id.edit_pwd);
        completeinfoLayout= (LinearLayout) getViewById(R.id.ll_complete_register);

        satusView= (SoftKeyBoardSatusView) getViewById(R.id.soft_view_complete_register);
        satusView.setSoftKeyBoardListener(this);
        companyNameEditText.requestFocus();

    }

    @Override
    public void initData() {
        Bundle bundle=getArguments();
        if (bundle!=null){
            loginId=bundle.getString("id");
            captcha=bundle.getString("captcha");

        }
        screenHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight();
        if (StringUtils.isNotEmpty(loginId)&& StringUtils.isEmail(loginId)){
            idTypeTextView.setText(getResources().getString(R.string.mail));
            isRegisterByPhone = false;
            // When registering by mail, the field named mailEditText asks for a mobile number
            // instead.
            mailEditText.setHint(getResources().getString(R.string.necessary_input_mobile));
        }else{
            isRegisterByPhone = true;
            idTypeTextView.setText(getResources().getString(R.string.mobile_num));
            mailEditText.setHint(getResources().getString(R.string.necessary_input_mail));
        }
        idTextView.setText(loginId);
        // LinkMovementMethod is needed so that the clickable spans below receive touch events.
        noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String appName = ApkUtils.getInstance(getActivity()).getApplicationName();
        String agreMentMsg = String.format(getString(R.string.register_and_agree), appName);
        SpannableString spanStr = new SpannableString(agreMentMsg);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        String clickitem1 = getResources().getString(R.string.user_agreement);
        ssb.append(clickitem1);
        String andText = getResources().getString(R.string.and);
        ssb.append(andText);
        String clickitem2 = getResources().getString(R.string.privacy_clause);
        ssb.append(clickitem2);
        // The spans are placed by length offsets: with a message of 10 chars, clickitem1 of 4 and
        // andText of 1, the first span covers 10 to 14 and the second starts at 15.
        int start = spanStr.length();
        int secondStart = spanStr.length() + clickitem1.length() + andText.length();
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        TextViewURLSpan clickItem1 = new TextViewURLSpan(getActivity(), listener1);
        clickItem1.setcliclkColorColor(getResources().getColor(R.color.context_bg_blue));
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        TextViewURLSpan clickItem2 = new TextViewURLSpan(getActivity(), listener2);
        clickItem2.setcliclkColorColor(getResources().getColor(R.color.context_bg_blue));
        ssb.setSpan(clickItem1, start, start + clickitem1.length(), 0);
        ssb.setSpan(clickItem2, secondStart, secondStart + clickitem2.length(), 0);
        noticeTextView.setText(ssb, TextView.BufferType.SPANNABLE);
    }
    /**
     * Checks in order that every field is filled, that the contact matches the opposite type of
     * loginId, and that the password passes PasswordUtils; it stops at the first failure and shows
     * a toast only when showToast is true.
     */
    public boolean validate(boolean showToast){

        boolean valid=false;
        String companyName = companyNameEditText.getEditableText().toString();
        String industry = industryTextView.getText().toString();
        String realUserName = realUserNameEditText.getEditableText().toString();
        String mailAndPhone = mailEditText.getEditableText().toString();
        String pwd = pwdEditText.getEditableText().toString();
        if (companyName.isEmpty()||industry.isEmpty()||realUserName.isEmpty()||mailAndPhone.isEmpty()
                ||pwd.isEmpty()){
            if (showToast){
                ToastUtils.show(getActivity(), getResources().getString(R.string.check_no_input));
            }
            return  valid;
        }
        // The non-short-circuit & evaluates both sides, but the result is the same as with &&;
        // when registering by phone, the contact must be an email.
        if ((isRegisterByPhone&!StringUtils.isEmail(mailAndPhone))){
            if (showToast){ToastUtils.show(getActivity(), getResources().getString(R.string.mail_format_error));}

        } else if ((!isRegisterByPhone&!StringUtils.isPhoneNumber(mailAndPhone))) {
            if (showToast){     ToastUtils.show(getActivity(), getResources().getString(R.string.phone_format_error));}

        }else if (!PasswordUtils.conformLoginPsw(pwd)){
            if (showToast){     ToastUtils.show(getActivity(), getResources().getString(R.string.pwd_format_is_error));}

        }else{
            valid=true;
        }
        return  valid;

    }

    @Override
    public void initListener() {
        super.initListener();
        nextStepButton.setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        selecetIndustryLayout.setOnClickListener(this);
        // Passes a limit of 16 for the password field to TextViewLimitInputUtils and enables its
        // Chinese filter.
        TextViewLimitInputUtils textViewLimitInputUtils=new TextViewLimitInputUtils(pwdEditText,16);
        textViewLimitInputUtils.setfilterChinese(true);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

        // The registration reply uses the "isUser_exit" type; it is acted on only while the HUD is
        // showing, so replies that arrive after a dismissal are ignored.
        if (type.equals("isUser_exit")) {
            if (progressHUD!=null && progressHUD.isShowing()) {
                progressHUD.dismiss();

                // A null mode dismisses the HUD without any message.
                if (mode!=null) {
                    ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                    // Error code "0" means success: the whole fragment stack is cleared before the
                    // success page is added with the login id.
                    if(mReceiveMode.getErrorCode()!=null && mReceiveMode.getErrorCode().equals("0")){

                        Bundle bundle = new Bundle();
                        bundle.putString("id",loginId);
                        FragmentHelper.cleanAllFragement(getActivity());
                        FragmentHelper.addFrag(this, new RegisterSuccessFragment(), R.id.framelayout_login, bundle);
                    }else{
                        ToastUtils.show(getActivity(), getResources().getString(R.string.register_fails));
                    }
                }
            }
        }else if (type.equals("HTTP_ERROR")) {
            // An HTTP error is reported only while a request is pending, that is, while the HUD is
            // showing.
            if (progressHUD!=null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                ToastUtils.show(getActivity(), getResources().getString(R.string.server_respsone_error));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the branches below run.
        KeyboardUtils.hideSoftInput(getActivity());
        if(v==mTopbar.getLeft_btn()){
            FragmentHelper.popBackFragment(getActivity());
        }else if (v==nextStepButton){
            if (validate(true)){
                // The values are read again after validation because validate does not return
                // them.
                String companyName = companyNameEditText.getEditableText().toString();
                String industry = industryTextView.getText().toString();
                String realUserName = realUserNameEditText.getEditableText().toString();
                String mail = mailEditText.getEditableText().toString();
                String pwd = pwdEditText.getEditableText().toString();
                Register register = new Register(getActivity(),loginId);
                // The argument order is captcha, real name, password, industry, company name and
                // contact; the HUD is shown afterwards, and the reply handlers depend on it.
                register.sendRegister(captcha, realUserName, pwd, industry, companyName, mail);
                // 显示刷新
                progressHUD = ProgressHUD.show(getActivity(), "", false, true, null,null);
            }
        }else if (v==selecetIndustryLayout){
            Bundle bundle=new Bundle();
            // Passes the current selection and the cached list so the picker can show its earlier
            // state.
            bundle.putString(RegisterSelectIndustryFragment.Bound_Key_industry,selectIndustryName);
            bundle.putString(RegisterSelectIndustryFragment.Bound_Key_job,selectjobName);
            // Industry is Serializable, so the list travels as a Serializable ArrayList.
            bundle.putSerializable(RegisterSelectIndustryFragment.Bound_Key_datas, industries);
            RegisterSelectIndustryFragment industryFragment=new RegisterSelectIndustryFragment();
            industryFragment.setSendCallBack(selectIndustryCallback);
            FragmentHelper.addFrag(this, industryFragment, R.id.framelayout_login, bundle);
        }
    }

    /**
     * objects[0] carries the message type: TYPE_result shows objects[1], TYPE_datas caches the
     * list in objects[1], and TYPE_refresh_job stores the industry in objects[1] and the job in
     * objects[2] and displays the job. Any other type is ignored.
     */
    private CallbackInterface selectIndustryCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            String type = (String) objects[0];
            if (type.equals(RegisterSelectIndustryFragment.TYPE_result)) {
                String industryName = (String) objects[1];
                industryTextView.setText(industryName);
            }else if(type.equals(RegisterSelectIndustryFragment.TYPE_datas)) {
                industries = (ArrayList<Industry>) objects[1];
            }else if (type.equals(RegisterSelectIndustryFragment.TYPE_refresh_job)){
                selectIndustryName = (String) objects[1];
                selectjobName = (String) objects[2];
                industryTextView.setText(selectjobName);

            }
        }
    };

    @Override
    public void keyBoardStatus(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void keyBoardVisable(int move) {
        int[] location = new int[2] ;
        nextStepButton.getLocationOnScreen(location);
        // For example, with a screen of 1920, a button top of 1500 and a button height of 120,
        // btnToBottom is 300: a move of 800 scrolls by 500, while a move of 200 scrolls by 0.
        int btnToBottom=screenHeight-location[1]-nextStepButton.getHeight();
        scroll_dx=btnToBottom>move? 0:(move-btnToBottom);
        completeinfoLayout.scrollBy(0,scroll_dx);
    }

    @Override
    public void keyBoardInvisable(int move) {
        // Undoes the scroll made in keyBoardVisable, using the stored scroll_dx.
        completeinfoLayout.scrollBy(0,-scroll_dx);

    }
}
