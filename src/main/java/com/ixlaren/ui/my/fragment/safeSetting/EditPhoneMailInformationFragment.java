/*
 * Lets the user of id BusinessBroadcastUtils.USER_VALUE_USER_ID bind an email address or a mobile
 * number, chosen by the "type" argument: "mail" picks email, any other non-empty value picks
 * phone. initFragment runs initUIView, initData and initListener in that order, so showType and
 * the views exist before the stored Colleague record is read and before clicks can arrive. Saving
 * sends a modify-user socket message. The reply comes back later through
 * getBroadcastReceiverMessage, which writes the record to the local database and passes it to the
 * callback from setEditCallBack. userColleague and progressHUD are shared between the save click
 * and that later reply.
 */
package com.ixlaren.ui.my.fragment.safeSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * description：绑定手机或者邮箱的界面
 */
public class EditPhoneMailInformationFragment extends MyBaseFragment implements View.OnClickListener{
    /**
     * Bundle key for the bound type. The value "mail" shows the email input and any other
     * non-empty value shows the phone input.
     */
    public static String bound_type_String = "type";
    private TopNavigationBarView mTopbar;
    private String backButtonDesc;
    private ProgressHUD progressHUD;
    Button getValidateCodeButton;
    RelativeLayout phoneEditLayout;
    LinearLayout mailLaout;
    MessageItemView changeBinddingItemView;
    MessageItemView binddingItemView;
    EditText mailEditText;
    EditText mobileEditText;
    Colleague userColleague;
    String uploadImgFilePath;
    UserInfo userInfo;
    private CallbackInterface saveCallback;//保存按钮监听的接口
    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_person_edit_phone_msg;
    }

    @Override
    public void initFragment() {
        // The order matters: initData reads showType and the item views that initUIView sets up.
        initUIView();
        initData();
        initListener();
    }

    /**
     * Empty by default, so with no arguments neither input layout becomes visible and the later
     * equals("mail") checks take the phone branch.
     */
    private String showType="";
    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.edit_phone_topbar);
        getValidateCodeButton=(Button) getViewById(R.id.bt_get_validatecode);
        phoneEditLayout=(RelativeLayout) getViewById(R.id.rl_input_phone);
        mailLaout=(LinearLayout) getViewById(R.id.layout_mail);
        changeBinddingItemView=(MessageItemView) getViewById(R.id.itemview_changebindding);
        mobileEditText =(EditText) getViewById(R.id.et_inputmobile);
        mailEditText=(EditText) getViewById(R.id.et_input_mail);
        binddingItemView=(MessageItemView) getViewById(R.id.itemview_bindding);
        changeBinddingItemView.getNameTextView().setText(getResources().getString(R.string. change_binding));
        changeBinddingItemView.getMessageLayout().setVisibility(View.VISIBLE);
        // Arguments are optional. A missing back-button text falls back to the back string
        // resource.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showType=bundle.getString(bound_type_String);
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }

        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }

        // The right button, labelled with the save string, is the save trigger handled in onClick.
        // The person_info title is replaced below when a type is given.
        mTopbar.initView(backButtonDesc,
                R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.person_info),
                getResources().getString(R.string.save), 0, 0);
        // Shown but locked with a notice that switching is not supported, so it acts only as a
        // bound or not-bound indicator.
        binddingItemView.getRightCheckButton().setVisibility(View.VISIBLE);
        binddingItemView.getRightCheckButton().setChangeable(false,"暂不支持切换");
        // Exactly one of the two input layouts is made visible, and the title and item name are
        // changed to match it.
        if(!StringUtils.isEmpty(showType)) {
            if (showType.equals("mail")) {
                binddingItemView.getNameTextView().setText(getResources().getString(R.string.binding_mail));
                mTopbar.setTitle(getResources().getString(R.string.binding_mail));
                mailLaout.setVisibility(View.VISIBLE);
            } else {
                binddingItemView.getNameTextView().setText(getResources().getString(R.string.binding_phone_num));
                mTopbar.setTitle(getResources().getString(R.string.binding_phone_num));
                phoneEditLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void initData() {
        //从数据库获取用户信息
        userColleague= ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        // If no record is found, the item views keep their layout defaults and only the lock below
        // still applies.
        if (userColleague != null) {
            String mobileBindDesc=getResources().getString(R.string.bindding_phone);
            if(StringUtils.isEmpty(userColleague.getMobile())){
                mobileBindDesc=getResources().getString(R.string.no_bindding);
            }
            // Example: with mobile "13800000000" the text is the bindding_phone string followed by
            // that number. With no mobile it is the no_bindding string alone, because a null
            // mobile appends "" rather than "null".
            String mobileDesc=mobileBindDesc+(userColleague.getMobile()==null?"":userColleague.getMobile());
            changeBinddingItemView.getMsgTextView().setVisibility(View.VISIBLE);
            changeBinddingItemView.getMsgTextView().setText(mobileDesc);
            // The indicator is checked only when the field matching showType is non-empty, and is
            // otherwise left at its default.
            if(showType.equals("mail")){
                if(StringUtils.isNotEmpty(userColleague.getEmail())){
                    binddingItemView.getRightCheckButton().setCheckState(true);
                }
            }else{
                if(StringUtils.isNotEmpty(userColleague.getMobile())){
                    binddingItemView.getRightCheckButton().setCheckState(true);
                }
            }
        }
        // Applied again after setCheckState so the indicator stays read-only whether or not a
        // record was found.
        binddingItemView.getRightCheckButton().setChangeable(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        // All three buttons share onClick, which tells them apart by view identity.
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        getValidateCodeButton.setOnClickListener(this);
    }

    /**
     * Keeps one listener that receives the updated Colleague after the server confirms the save. A
     * later call replaces the earlier listener.
     */
    public void setEditCallBack(CallbackInterface callback){
        saveCallback=callback;
    }
    /**
     * 进行参数规则检查
     */
    public Boolean validate(){
        // Both inputs are read but only the one matching showType is checked. The first failed
        // rule, empty input first and then format, shows a toast and returns false.
        String email=mailEditText.getText().toString();
        String number=mobileEditText.getText().toString();

        if(showType.equals("mail")){
            if(StringUtils.isEmpty(email)){
                ToastUtils.show(getActivity(),getResources().getString(R.string.mail_cannot_null));
                return false;
            }else if(!StringUtils.isEmail(email)){
                ToastUtils.show(getActivity(),getResources().getString(R.string.mail_format_error));
                return false;
            }
        }else{
            if(StringUtils.isEmpty(number)){
                ToastUtils.show(getActivity(),getResources().getString(R.string.mobile_cannot_null));
                return false;
            }else if(!StringUtils.isPhoneNumber(number)){
                ToastUtils.show(getActivity(),getResources().getString(R.string.phone_format_error));
                return false;
            }

        }

        return true;
    }
    @Override
    public void onClick(View view) {
        if (view == mTopbar.getLeft_btn()) {
            // The soft keyboard is hidden before popping so it does not stay open over the
            // previous screen.
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        }else if( view==getValidateCodeButton){
            // A valid input only produces the no_function_notice toast. No request is sent from
            // this branch.
            if (validate())  {
                ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
            }
        }else if(view==mTopbar.getRight_btn()){
            // The network is checked before anything is read or sent, so an offline tap changes
            // nothing.
            boolean isNetWorkOk = NetWorkUtils.getInstance(getActivity()).isConnected();
            if (!isNetWorkOk) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.network_error));
            } else {
                String userId = BusinessBroadcastUtils.USER_VALUE_USER_ID;
                // The record is reloaded here, so the message carries the current database values
                // rather than those read in initData.
                userColleague = ColleagueUtil.getColleague(userId);
                if (userColleague == null) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));
                } else {
                    userColleague.getTelephone();
                    String mailString = userColleague.getEmail();
                    if (showType.equals("mail")) {
                        mailEditText.getText().toString();
                    }else{
                        // Only the phone path sends a message. The number is checked again here
                        // because this button does not call validate().
                        if(StringUtils.isPhoneNumber(mobileEditText.getText().toString())){
                            String mobileString=mobileEditText.getText().toString();
                            // The HUD stays up until a "modUser" broadcast dismisses it.
                            progressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving),
                                    false, true, null, null);
                            // The cached record is updated before sending so that
                            // getBroadcastReceiverMessage can store these values once the server
                            // answers. The database is not written at this point.
                            userColleague.setEmail(mailString);
                            userColleague.setMobile(mobileString);
                            // Name, telephone, signature and sex are taken from the record, along
                            // with the new mobile. The remaining arguments are passed as null.
                            SocketMessageUtil.sendModUserMessage(userId, userColleague.getName(), userColleague.getTelephone(),
                                    userColleague.getSignature(), mobileString, null, userColleague.getSex(), null, null, null, null);
                        }else{
                            ToastUtils.show(getActivity(), getResources().getString(R.string.input_mobile_format_error));
                        }
                    }
                }
            }
        }
    }


    @Override
    public void getBroadcastReceiverMessage(String action, Object mode) {
        // Only the "modUser" action is handled. The HUD is dismissed for any such reply, including
        // failed ones.
        if (action.equals("modUser")) {
            if(progressHUD!=null){
                progressHUD.dismiss();
            }
            if (mode != null) {
                BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
                // "0000" is the success code checked here. Any other code leaves the database
                // untouched and shows no toast.
                if (mReceiveMode.getCode().equals("0000")) {
                    // The whole cached record, including the mobile set in onClick, is written to
                    // the local database under the current user id. A true result means it was
                    // stored.
                    boolean isok = ColleagueUtil.insertColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                            userColleague.getName(), userColleague.getMobile(), userColleague.getEmail(),
                            userColleague.getTelephone(), userColleague.getSignature(), userColleague.getFullPY(),
                            userColleague.getShortPY(), userColleague.getHeadImg(), userColleague.getSex(),
                            userColleague.getMd5());
                    if (isok) {
                        // 消息接收确认接收成功
                        SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), action, mReceiveMode.getId());
                        // The toast shows the message text sent by the server.
                        ToastUtils.show(getActivity(),mReceiveMode.getMsg());
                        if (saveCallback != null) {
                            // The listener receives the same Colleague instance that was just
                            // stored.
                            saveCallback.onCallback(userColleague);
                        }
                    } else {
                        ToastUtils.show(getActivity(), "操作失败！");
                    }
                }
            }
        }
    }
}
