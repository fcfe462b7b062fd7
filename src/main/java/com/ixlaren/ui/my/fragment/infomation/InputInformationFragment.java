/*
 * Single-field editor for the logged-in user's profile. The title passed in the arguments picks
 * which panel is shown: name, signature, sex, job, one of several contact fields, or the
 * supervisor row by default. It also decides what the Save button checks. initFragment finds the
 * views, sets them up from the arguments, then wires listeners. Saving copies the edit into the
 * cached Colleague and sends a modUser socket message while a progress dialog shows. The reply
 * arrives in getBroadcastReceiverMessage, which persists the record, broadcasts a refresh and
 * leaves the screen.
 */
package com.ixlaren.ui.my.fragment.infomation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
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
import com.ixlaren.util.PasswordUtils;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.UserManager;

/**
 * 功能：我的信息
 */
public class InputInformationFragment extends MyBaseFragment implements View.OnClickListener {
    /**
     * Argument key for the screen title; the title text is compared against string resources
     * throughout to choose the mode.
     */
    public static String bound_String_title = "title";
    /**
     * Argument key for the current value of the edited field, used to prefill the editor or
     * preselect the sex row.
     */
    public static String bound_key_Content = "content";
    private TopNavigationBarView mTopbar;
    private MessageItemView mDirSupervisorItemView;
    private MessageItemView mJobItemView;
    private RelativeLayout mNameLayout;
    private TextView mRemaindeNameTextView;
    private LinearLayout mSexLinearLayout;
    private RelativeLayout mSigntureLayout;
    private EditText mSigntrueEditText;
    private MessageItemView mMaleItemView;
    private MessageItemView mFelmaleItemView;
    private TextView mRemaindeSigntureTextView;
    private EditText mNameEditText;
    private BoundEditText mContentEditText;
    /**
     * Signature length limit, shared by the count label set in initData and the input limiter
     * built in initListener.
     */
    private static final int Signture_MAX_COUNT = 30;
    private ImageView mCleanSigntrueImageView;
    private ImageView mCleanNameImageView;
    /**
     * Mode selector: the branches in initData, onClick and refreshEditMessage compare this with
     * string resources, so it must match one of them exactly to reach a specific mode.
     */
    private String mTitleString = "";
    /**
     * Incoming field value; in sex mode it is normalised to the male or female label and later
     * sent as the refresh broadcast's message.
     */
    private String mBoundContentString = "";
    private String mBackButtonDescString;
    /**
     * Progress dialog shown after a save is sent; getBroadcastReceiverMessage handles a modUser
     * reply only while it is showing, so a reply with no pending save is ignored.
     */
    private ProgressHUD mSaveProgressHUD;
    /**
     * Cached record of the logged-in user, loaded in initData. Edits are applied to it before
     * sending, and it is written to the database when a success reply comes back. Each save path
     * checks it for null and shows the save-failed toast instead.
     */
    Colleague mLoginUserInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_input_inforomation;
    }

    @Override
    public void initFragment() {
        // Order matters: views must be found before initData fills them and before initListener
        // attaches to them.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        // Each view is looked up once here; every later method uses these fields.
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_input_info);
        mDirSupervisorItemView = (MessageItemView) getViewById(R.id.itemview_input_dir_supervisor);
        mJobItemView = (MessageItemView) getViewById(R.id.itemview_input_job);
        mNameLayout = (RelativeLayout) getViewById(R.id.layout_input_name);
        mRemaindeNameTextView = (TextView) getViewById(R.id.tv_name_remainde);
        mNameEditText = (EditText) getViewById(R.id.et_name_input_info);
        mContentEditText = (BoundEditText) getViewById(R.id.et_telphone_info);
        mMaleItemView = (MessageItemView) getViewById(R.id.itemview_male_input_info);
        mFelmaleItemView = (MessageItemView) getViewById(R.id.itemview_felmale_input_info);
        mSexLinearLayout = (LinearLayout) getViewById(R.id.layout_sex_input_info);
        mSigntureLayout = (RelativeLayout) getViewById(R.id.layout_input_singture_info);
        mSigntrueEditText = (EditText) getViewById(R.id.et_singture_input_info);
        mRemaindeSigntureTextView = (TextView) getViewById(R.id.tv_remainde);
        mCleanSigntrueImageView = (ImageView) getViewById(R.id.img_clean_signtrue);
        mCleanNameImageView = (ImageView) getViewById(R.id.img_clean_name);
    }

    @Override
    public void initData() {
        // When there are no arguments, the title stays empty and the back label falls back to the
        // resource, so the screen ends in the default supervisor panel.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBackButtonDescString = bundle.getString(TopNavigationBarView.bound_String_backDesc);
            mTitleString = bundle.getString(bound_String_title);
            mBoundContentString = bundle.getString(bound_key_Content);
        }
        // Both a missing and an empty back label are replaced by the generic back text.
        if (StringUtils.isEmpty(mBackButtonDescString))
            mBackButtonDescString = getString(R.string.back);
        // Right button label: only the text-entry modes get Save; sex, job and the default mode
        // keep it empty, since sex saves on tap and the job and supervisor rows only show a
        // not-available toast.
        String rightName = "";
        if (mTitleString.equals(getString(R.string.name))) {//姓名设置
            rightName = getString(R.string.save);
        } else if (mTitleString.equals(getString(R.string.person_signtrue))) {//个人签名
            rightName = getString(R.string.save);
        } else if (mTitleString.equals(getString(R.string.telphone_setting))) {//固定电话设置
            rightName = getString(R.string.save);
        }
        // These are separate if chains, but every matching title sets the same Save label, so
        // overlapping checks give the same result.
        if (mTitleString.equals(getString(R.string.mobile_num_setting))) {//手机号码设置
            rightName = getString(R.string.save);
        } else if (mTitleString.equals(getString(R.string.elec_email_setting))) {//电子邮箱设置
            rightName = getString(R.string.save);
        }
        if (mTitleString.equals(getString(R.string.qq))) {//QQ设置
            rightName = getString(R.string.save);
        } else if (mTitleString.equals(getString(R.string.wechat))) {//微信设置
            rightName = getString(R.string.save);
        } else if (mTitleString.equals(getString(R.string.idNumber))) {//身份证号码设置
            rightName = getString(R.string.save);
        }  else if (mTitleString.equals(getString(R.string.room))) {//房间号设置
            rightName = getString(R.string.save);
        }
        // Sets up the bar with the back label and arrow, the title, and the right label chosen
        // above.
        mTopbar.initView(mBackButtonDescString, R.drawable.public_topbar_back_arrow, 0, mTitleString, rightName, 0, 0);
        //1.获得我的登陆信息
        mLoginUserInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        // One panel is made visible per mode; the others are left as the layout declares them.
        // Text modes prefill their editor, put the cursor at the end and open the keyboard.
        if (mTitleString.equals(getString(R.string.name))) {//姓名设置
            mNameLayout.setVisibility(View.VISIBLE);
            mNameEditText.setText(mBoundContentString);
            mNameEditText.setSelection(mNameEditText.length());
            // The clear button appears at start only when a name was passed in; the same button is
            // also bound to the name limiter in initListener.
            if (mBoundContentString.length() > 0) {
                mCleanNameImageView.setVisibility(View.VISIBLE);
            }
            showKeyboard(mNameEditText);
        } else if (mTitleString.equals(getString(R.string.person_signtrue))) {//个人签名
            mSigntureLayout.setVisibility(View.VISIBLE);
            mSigntrueEditText.setText(mBoundContentString);
            mSigntrueEditText.setSelection(mSigntrueEditText.length());
            // Initial count label, e.g. a 12-character signature fills the can_input format with
            // "12" and 30.
            String currentInput = "" + mSigntrueEditText.getText().length();
            String text = String.format(getString(com.app.coreutillib.R.string.can_input), currentInput, Signture_MAX_COUNT);
            mRemaindeSigntureTextView.setText(text);
            showKeyboard(mSigntrueEditText);
        } else if (mTitleString.equals(getString(R.string.sex))) {//性别设置
            mSexLinearLayout.setVisibility(View.VISIBLE);
            mMaleItemView.getNameTextView().setText(getString(R.string.male));
            mFelmaleItemView.getNameTextView().setText(getString(R.string.female));
            mMaleItemView.getRightIconImageView().setVisibility(View.VISIBLE);
            mFelmaleItemView.getRightIconImageView().setVisibility(View.VISIBLE);
            // Any value other than the female label, including an empty one, is treated as male
            // and checks the male row.
            if (StringUtils.isNotEmpty(mBoundContentString) && mBoundContentString.equals(getString(R.string.female))) {
                mBoundContentString = getString(R.string.female);
                mFelmaleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
            } else {
                mBoundContentString = getString(R.string.male);
                mMaleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
            }
        } else if (mTitleString.equals(getString(R.string.job_setting))) { //职务
            // Job and supervisor rows are display-only here; tapping either shows the no-function
            // toast in onClick.
            mJobItemView.setVisibility(View.VISIBLE);
            mJobItemView.getNameTextView().setText(getString(R.string.job));
            mJobItemView.getIntoImageView().setVisibility(View.VISIBLE);
            mJobItemView.getMsgTextView().setVisibility(View.VISIBLE);
        }
        else if (mTitleString.equals(getString(R.string.telphone_setting))) {//固定电话设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        } else if (mTitleString.equals(getString(R.string.mobile_num_setting))) {//手机号码设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setHint(getString(R.string.input_mobile_num));
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        } else if (mTitleString.equals(getString(R.string.elec_email_setting))) {//电子邮箱设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setHint(getString(R.string.input_mail));
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        } else if (mTitleString.equals(getString(R.string.qq))) {//qq设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setHint(getString(R.string.input_qq));
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        }else if (mTitleString.equals(getString(R.string.wechat))) {//微信设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setHint(getString(R.string.input_wechat));
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        }else if (mTitleString.equals(getString(R.string.idNumber))) {//身份证号码设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setHint(getString(R.string.input_idNumber));
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        }  else if (mTitleString.equals(getString(R.string.room))) {//房间号设置
            mContentEditText.setVisibility(View.VISIBLE);
            mContentEditText.setText(mBoundContentString);
            mContentEditText.setHint(getString(R.string.input_room));
            mContentEditText.setSelection(mContentEditText.length());
            showKeyboard(mContentEditText);
        }else {//默认部门主管
            mDirSupervisorItemView.setVisibility(View.VISIBLE);
            mDirSupervisorItemView.getNameTextView().setText(getString(R.string.dirSupervisor));
            mDirSupervisorItemView.getIntoImageView().setVisibility(View.VISIBLE);
            mDirSupervisorItemView.getMsgTextView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the focus request and keyboard opening to the edit box's queue 500 ms later, so it
     * runs on the UI thread after initData has returned and the panel is visible.
     */
    private void showKeyboard(final EditText inputNameEditText) {
        inputNameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputNameEditText.setFocusableInTouchMode(true);
                inputNameEditText.requestFocus();
                inputNameEditText.requestFocusFromTouch();
                KeyboardUtils.showSoftInputFormDismiss(InputInformationFragment.this.getActivity(),inputNameEditText);
            }
        }, 500);
    }

    @Override
    public void initListener() {
        // One listener serves every click; onClick tells the source apart by reference equality.
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
        mDirSupervisorItemView.setOnClickListener(this);
        mFelmaleItemView.setOnClickListener(this);
        mMaleItemView.setOnClickListener(this);
        mCleanSigntrueImageView.setOnClickListener(this);
        mCleanNameImageView.setOnClickListener(this);
        mJobItemView.setOnClickListener(this);
        mNameEditText.setOnClickListener(this);
        mSigntrueEditText.setOnClickListener(this);
        mContentEditText.setOnClickListener(this);
        // Name input is capped at 12 characters, with its remaining-count label and clear button
        // bound to the limiter.
        TextViewLimitInputUtils nameLimit = new TextViewLimitInputUtils(mNameEditText, 12);
        nameLimit.setNoticeTextView(mRemaindeNameTextView);
        nameLimit.setBingView(mCleanNameImageView);
        // Signature input is capped at Signture_MAX_COUNT and shows a toast when typing goes past
        // the cap.
        TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(mSigntrueEditText, Signture_MAX_COUNT);
        signtrueLimit.setNoticeTextView(mRemaindeSigntureTextView);
        signtrueLimit.setShowOverMaxToast(true, "");
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // Handles the server's modUser reply to a save; other broadcast types are ignored.
        if (type.equals("modUser")) {
            // Acts only while the save dialog is showing, tying the reply to a save started on
            // this screen.
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mode != null) {
                    BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
                    // An acknowledgement is sent for each modUser message that gets this far,
                    // whatever its action.
                    SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), type, mReceiveMode.getId());//返回反馈状态
                    // Only a reply whose action is response closes the dialog and decides the
                    // outcome; other actions are just acknowledged.
                    if (mReceiveMode.getAction().equals("response")) {
                        if (mSaveProgressHUD != null)
                            mSaveProgressHUD.dismiss();
                        String responseCode = mReceiveMode.getCode();
                        // Code "0000" takes the success path; any other code, or an empty one,
                        // shows the save-failed toast and keeps the screen open for another try.
                        if (StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")) {
                            //更新用户信息
                            boolean isok = ColleagueUtil.updateColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID, mLoginUserInfo);
                            if (isok) {
                                // Stored user info always takes the name, but takes the qq,
                                // weixin, id number and room values only when the cached record
                                // has them, so null fields never overwrite stored values.
                                UserInfo userInfo = ColleagueUtil.getUserInfo(getActivity());
                                userInfo.setName(mLoginUserInfo.getName());
                                String qq = mLoginUserInfo.getQq();
                                if(qq != null){
                                    userInfo.setQq(qq);
                                }
                                String weixin = mLoginUserInfo.getWeiXin();
                                if(weixin != null){
                                    userInfo.setWeiXin(weixin);
                                }
                                String idNumber = mLoginUserInfo.getIdNumber();
                                if(idNumber != null){
                                    userInfo.setIdNumber(idNumber);
                                }
                                String room = mLoginUserInfo.getRoom();
                                if(room != null){
                                    userInfo.setRoom(room);
                                }
                                // Persists the merged info and the display name under the login id
                                // so other screens read the new values.
                                ColleagueUtil.setUserInfo(MyApplication.myApplication, userInfo);
                                UserManager.putName(MyApplication.myApplication, BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, mLoginUserInfo.getName());
                                BaseReceiveMode broadcastMode = new BaseReceiveMode();
                                broadcastMode.setType(mTitleString);
                                broadcastMode.setMsg(mLoginUserInfo.getName());
                                // The refresh broadcast goes out before the fragment is popped, so
                                // the previous screen receives the new value; the toast follows.
                                refreshEditMessage();
                                ToastUtils.show(MyApplication.myApplication, MyApplication.myApplication.getString(R.string.save_success));
                                FragmentHelper.popBackFragment(getActivity());
                            }
                        } else {
                            ToastUtils.show(MyApplication.myApplication, MyApplication.myApplication.getString(R.string.save_faile));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard first and pops the fragment 500 ms later on the top bar's queue,
        // giving the keyboard time to close.
        if (v == mTopbar.getLeft_btn()) {//返回
            KeyboardUtils.hideSoftInput(getActivity());
            mTopbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());
                }
            }, 500);
        }
        else if (v == mJobItemView){//职务
            ToastUtils.show(getActivity(), getString(R.string.no_function_notice));
        } else if (v == mDirSupervisorItemView){//部门主管
            ToastUtils.show(getActivity(), getString(R.string.no_function_notice));
        } else if (v == mCleanSigntrueImageView){//清空签名
            mSigntrueEditText.setText("");
        } else if (v == mCleanNameImageView){//清空名字
            mNameEditText.setText("");
        } else if (v == mMaleItemView){//男
            // Sex taps save at once with the full cached record, with sex 1 for male. The
            // checkmark moves before the server answers.
            if (mLoginUserInfo == null) {
                ToastUtils.show(getActivity(), getString(R.string.save_faile));
            } else {
                mMaleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
                mFelmaleItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
                mBoundContentString = getString(R.string.male);
                mLoginUserInfo.setSex(1);
                saveEditInfo(mLoginUserInfo);//保存个人信息
            }
        } else if (v == mFelmaleItemView){//女
            if (mLoginUserInfo == null) {
                ToastUtils.show(getActivity(), getString(R.string.save_faile));
            } else {
                mBoundContentString = getString(R.string.female);
                mFelmaleItemView.getRightIconImageView().setImageResource(com.app.coreutillib.R.drawable.common_bottom_dialog_checked_icon);
                mMaleItemView.getRightIconImageView().setImageResource(com.app.zxing.R.drawable.transparent);
                mLoginUserInfo.setSex(2);
                saveEditInfo(mLoginUserInfo);//保存个人信息
            }
        } else if (v == mTopbar.getRight_btn()){//保存
            // Save from the top bar builds a partial record with the user id, the current sex and
            // only the field for this mode.
            if (mLoginUserInfo == null) {
                ToastUtils.show(getActivity(), getString(R.string.save_faile));
            } else {
                // This fresh record gets only the user id, the edited field and the current sex. The message
                // built in saveEditInfo therefore carries one change, and the sex goes out with
                // its stored value.
                Colleague tempUserInfo = new Colleague();
                tempUserInfo.setUserId(mLoginUserInfo.getUserId());
                tempUserInfo.setSex(mLoginUserInfo.getSex());
                // Each mode checks its own input; a failed check shows a toast and returns before
                // anything is changed or sent. The signature mode accepts empty text.
                if (mTitleString.equals(getString(R.string.name))) {//姓名
                    String name = mNameEditText.getText().toString();
                    if (StringUtils.isEmpty(name)) {
                        ToastUtils.show(getActivity(), getString(R.string.name_can_no_null));
                        return;
                    }
                    // The cached record is updated before sending, so the edit reaches the
                    // database only when a success reply arrives later.
                    mLoginUserInfo.setName(name);
                    tempUserInfo.setName(name);
                } else if (mTitleString.equals(getString(R.string.person_signtrue))) {//个人签名
                    String signature = mSigntrueEditText.getText().toString();
                    mLoginUserInfo.setSignature(signature);
                    tempUserInfo.setSignature(signature);
                } else if (mTitleString.equals(getString(R.string.telphone_setting))) {//固话设置
                    String telphone = mContentEditText.getText().toString();
                    if (StringUtils.isEmpty(telphone)) {
                        ToastUtils.show(getActivity(), getString(R.string.telephone_can_no_null));
                        return;
                    }
                    // Landline text is not trimmed and must pass the changeless-phone check; the
                    // other contact modes trim their text first.
                    boolean isvalidate = PasswordUtils.conformChangelessPhone(telphone);
                    if (!isvalidate) {
                        ToastUtils.show(getActivity(), getString(R.string.input_changeless_telphone_error));
                        return;
                    }
                    mLoginUserInfo.setTelephone(telphone);
                    tempUserInfo.setTelephone(telphone);
                } else if (mTitleString.equals(getString(R.string.mobile_num_setting))) {//手机号码设置
                    // Mobile must be non-empty after trimming and must pass the phone-number
                    // format check.
                    String mobile = mContentEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(mobile)) {
                        ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
                        return;
                    } else if (!StringUtils.isPhoneNumber(mobile)) {
                        ToastUtils.show(getActivity(), getString(R.string.phone_format_error));
                        return;
                    }
                    mLoginUserInfo.setMobile(mobile);
                    tempUserInfo.setMobile(mobile);
                } else if (mTitleString.equals(getString(R.string.elec_email_setting))) {//电子邮箱设置
                    String email = mContentEditText.getText().toString().trim();
                    String mobile = mContentEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(mobile)) {
                        ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
                        return;
                    } else if (!StringUtils.isEmail(email)) {
                        ToastUtils.show(getActivity(), getString(R.string.mail_format_error));
                        return;
                    }
                    mLoginUserInfo.setEmail(email);
                    tempUserInfo.setEmail(email);
                } else if (mTitleString.equals(getString(R.string.qq))) {//QQ设置
                    // The qq, weixin, id number and room modes require only non-empty trimmed
                    // text, with no format check.
                    String qq = mContentEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(qq)) {
                        ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
                        return;
                    }
                    mLoginUserInfo.setQq(qq);
                    tempUserInfo.setQq(qq);
                }else if (mTitleString.equals(getString(R.string.wechat))) {//微信设置
                    String wechat= mContentEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(wechat)) {
                        ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
                        return;
                    }
                    mLoginUserInfo.setWeiXin(wechat);
                    tempUserInfo.setWeiXin(wechat);
                }else if (mTitleString.equals(getString(R.string.idNumber))) {//身份证号码设置
                    String idNumber= mContentEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(idNumber)) {
                        ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
                        return;
                    }
                    mLoginUserInfo.setIdNumber(idNumber);
                    tempUserInfo.setIdNumber(idNumber);
                }else if (mTitleString.equals(getString(R.string.room))) {//房间号设置
                    String room= mContentEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(room)) {
                        ToastUtils.show(getActivity(), getString(R.string.content_cannot_null));
                        return;
                    }
                    mLoginUserInfo.setRoom(room);
                    tempUserInfo.setRoom(room);
                }
                // A title that matched no branch here sends a record holding only the user id and
                // sex.
                saveEditInfo(tempUserInfo);//保存个人信息
            }
        } else if (v == mContentEditText) {//当内容编辑框被点击的时候
            // Tapping the shared content box turns its cursor on and makes it focusable and
            // focused again; the name and signature boxes only turn their cursor on.
            mContentEditText.setCursorVisible(true);
            mContentEditText.setFocusable(true);
            mContentEditText.setFocusableInTouchMode(true);
            mContentEditText.requestFocus();
            mContentEditText.findFocus();
        } else if (v == mSigntrueEditText) {//当内容编辑框被点击的时候
            mSigntrueEditText.setCursorVisible(true);
        } else if (v == mNameEditText) {//当内容编辑框被点击的时候
            mNameEditText.setCursorVisible(true);
        }
    }

    /**
     * 保存个人信息
     */
    public void saveEditInfo(Colleague changeColleague) {
        // When the connection check fails, nothing is sent and no dialog appears, so no later
        // reply is accepted for this attempt.
        boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
        if (isok) {
            // Every field is passed separately; fields never set on the record go out as whatever
            // their getters return for a new Colleague.
            SocketMessageUtil.sendModUserMessage(changeColleague.getUserId(),changeColleague.getName(),
                    changeColleague.getTelephone(),changeColleague.getSignature(),
                    changeColleague.getMobile(),changeColleague.getEmail(),
                    changeColleague.getSex(),changeColleague.getQq(),
                    changeColleague.getWeiXin(),changeColleague.getIdNumber(),
                    changeColleague.getRoom());
            // The dialog is shown after sending, and it is what getBroadcastReceiverMessage checks
            // before it accepts the reply.
            mSaveProgressHUD = ProgressHUD.show(getActivity(), getString(R.string.saving), true, true, null, null);
        }
    }

    /**
     * 刷新编辑信息
     */
    private void refreshEditMessage() {
        // Sends one reflesh_userinfo broadcast whose type is the title and whose message is the
        // new value of that field, read from the cached record.
        if (mTitleString.equals(getString(R.string.name))) {//名称
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getName());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.person_signtrue))) {//个人签名
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getSignature());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.sex))) {//性别
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            // In sex mode the label set in onClick is sent, e.g. the female string after a female
            // tap, rather than the stored number 2.
            broadcastMode.setMsg(mBoundContentString);
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.telphone_setting))) {//固话设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getTelephone());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.mobile_num_setting))) {//手机号码设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getMobile());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.elec_email_setting))) {//电子邮箱设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getEmail());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.qq))) {//QQ设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getQq());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        } else if (mTitleString.equals(getString(R.string.wechat))) {//微信设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getWeiXin());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        }else if (mTitleString.equals(getString(R.string.idNumber))) {//身份证号码设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getIdNumber());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        }else if (mTitleString.equals(getString(R.string.room))) {//房间号设置
            BaseReceiveMode broadcastMode = new BaseReceiveMode();
            broadcastMode.setType(mTitleString);
            broadcastMode.setMsg(mLoginUserInfo.getRoom());
            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication, "reflesh_userinfo", broadcastMode);
        }
    }
}
