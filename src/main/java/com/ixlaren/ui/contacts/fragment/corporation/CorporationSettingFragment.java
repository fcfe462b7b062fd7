/*
 * Lets the user view and edit a company's profile and then save it to the server. On start it
 * reads the company id from the arguments and either fetches the company record with the cached
 * access token or signs in first to get one. Field edits are made in child fragments, which report
 * back through one shared callback that updates both the on-screen rows and the in-memory company
 * record. A new logo goes through crop, a local compressed copy and an immediate upload whose
 * returned file id is stored on the record. The top-bar save button sends the whole record. Every
 * server reply arrives in the broadcast handler, keyed by the tag string given when each request
 * object was built.
 */
package com.ixlaren.ui.contacts.fragment.corporation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.corporate.CorporateInformation;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.CorporateByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.fragment.select.CommonSelectIndustryFragment;
import com.ixlaren.ui.common.fragment.select.CommonSelectLocalFragment;
import com.ixlaren.ui.contacts.fragment.corporation.view.CompnySettingView;
import com.ixlaren.ui.my.activity.ClipImageViewActivity;
import com.ixlaren.ui.my.activity.PhotoPreViewActivity;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息设置页
 */

public class CorporationSettingFragment  extends MyBaseFragment implements View.OnClickListener{
    /**
     * Custom view holding every editable row and the top bar; created in getRootView, so it exists
     * before initData and initListener touch it.
     */
    private CompnySettingView mInformationView;

    /**
     * Token used for the fetch and update calls; taken from the cached session value, or replaced
     * by the token in a sign-in reply.
     */
    String mAccessTokenString = "";
    /**
     * Holds "Local_Corporation_Update" once the user has asked to save, so a later sign-in reply
     * sends the update instead of fetching the company again.
     */
    private String mExecTypeString = "";

    /**
     * Current user's colleague record; its user id picks the folders where photos and compressed
     * copies are written.
     */
    Colleague mUserInfo;
    /**
     * Path of the picked image being uploaded; the upload callbacks delete this file once they
     * have a reply.
     */
    String mUploadImgFilePathString;
    /**
     * Progress overlay shared by loading, saving and uploading; each reply handler dismisses
     * whichever one is showing.
     */
    private ProgressHUD mProgressHUD;
    private ChatBaseDialog mCustomDialog;
    /**
     * Working copy of the company: first holds only the id, then is replaced by the fetched
     * record, and is changed by edits and the logo upload before it is sent on save.
     */
    private CorporateInformation mCompanyInfo;

    @Override
    protected View getRootView() {
        mInformationView = new CompnySettingView(getActivity());
        return mInformationView;
    }

    @Override
    public void initFragment() {
        // Data is loaded before listeners are attached, so the view rows are filled in before they
        // can take clicks.
        initData();
        initListener();
    }

    @Override
    public void initData() {
        this.mUserInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        Bundle bundle = getArguments();
        // Starts with an empty bean so that, with no arguments, the company id below comes from a
        // blank bean rather than from a null reference.
        AddressPersonBean mAddressData = new AddressPersonBean();
        if (bundle != null) {
            mAddressData = (AddressPersonBean) bundle.getSerializable("addressData");
        }

        // A fresh record holding only the id, enough to request the full company; the fetch reply
        // replaces this object as a whole.
        this.mCompanyInfo = new CorporateInformation();
        mCompanyInfo.setId(mAddressData.getCorpId());
        mInformationView.getTopbar().initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.company_setting), getResources().getString(R.string.save), 0, 0);

        // This overlay is closed by whichever reply comes back: the company data, a failed sign-in
        // or an HTTP error.
        mProgressHUD = ProgressHUD.show(getActivity(), getString(R.string.get_message), true, true, null, null);
        // With a cached token, the company is fetched at once; without one, the page signs in
        // first and does the fetch from the sign-in reply.
        if (StringUtils.isNotEmpty(BusinessBroadcastUtils.USER_VALUE_accessToken)) {
            mAccessTokenString = BusinessBroadcastUtils.USER_VALUE_accessToken;
            CorporateByHttp byHttp = new CorporateByHttp("Local_Get_Corporation_info", getActivity());
            byHttp.getCompnyById(BusinessBroadcastUtils.USER_VALUE_accessToken, mCompanyInfo.getId());
        } else {
            // The sign-in reply comes back under "Local_Sign_in_Get_Access_token" and carries the
            // token used for the follow-up request.
            CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
            bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // This fragment is the single click listener for every row and both top-bar buttons;
        // onClick tells them apart by identity.
        mInformationView.setListener(this);
    }

    /**
     * Request code for the crop screen. It is used both for a new camera shot and for an album
     * pick passed on to cropping, so both paths end in the same result branch.
     */
    public static final int WHAT_CAMERA = 111;

    /**
     * Request code for the album picker, whose result is forwarded to the crop screen rather than
     * uploaded directly.
     */
    public static final int CHOICE_LOCAL_ALBUM = 112;
    /**
     * 初始化
     */
    private void initImageSelectFrom() {
        // The bottom chooser dialog is built once and reused, so repeated taps only show it again.
        if (mCustomDialog == null) {
            BottomSelectView parentView = new BottomSelectView(getActivity());
            List<String> names = new ArrayList<String>();
            names.add(getString(R.string.take_photo));
            names.add(getString(R.string.loacl_album));
            parentView.addSelectItem(names, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items are told apart by their tag, which is matched against the same
                    // localized labels used to build the list.
                    if (v.getTag().equals(getString(R.string.take_photo))) {
                        // The photo file goes under the user's original-image folder, named by the
                        // current time in milliseconds so each shot gets a new .jpg path.
                        String rootFilePath = FilePathConfigUtil.getInstance(getActivity()).getFilePath(mUserInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_original, true);
                        String uploadPath = rootFilePath + "/" + System.currentTimeMillis() + ".jpg";
                        Bundle bundle = new Bundle();
                        bundle.putString(ClipImageViewActivity.bound_String_filePath, uploadPath);
                        bundle.putBoolean(ClipImageViewActivity.bound_String_takePhoto, true);
                        Intent intent = new Intent(getActivity(), ClipImageViewActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, WHAT_CAMERA);
                    } else if (v.getTag().equals(getString(R.string.loacl_album))) {
                        toMultiImageSelector();
                    }
                    // The dialog closes after either choice, and also after a tap whose tag
                    // matches neither label.
                    mCustomDialog.dismiss();
                }
            });
            mCustomDialog = new ChatBaseDialog(getActivity(), true, true);
            mCustomDialog.setBodyView(parentView);
        }
        // Runs on every call, both the first call that builds the dialog and later calls that
        // reuse it.
        mCustomDialog.showListDialog();
    }

    /**
     * Shows the picked image as the portrait, writes a compressed copy into the user's picture
     * folder and posts that copy as the company logo; the reply is handled by upLoadImgcallback.
     * The caller must already have shown mProgressHUD, since both the failure path here and the
     * callbacks dismiss it.
     */
    private void uploadImage(String imgpath,ImageOprateUtils.IMAGE_QUAITY sendquality) {
        // Kept in a field so the async callbacks can delete the original once the server has
        // replied.
        mUploadImgFilePathString= imgpath;
        try {
            String strPath = FilePathConfigUtil.getInstance(getActivity()).getFilePath(mUserInfo.getUserId(),MessageBaseEntity.MESSAGE_TYPE.PICTRUE, true);
            String desPath;
            File file = new File(mUploadImgFilePathString);
            mInformationView.displayPortrait(mUploadImgFilePathString);
            // The copy keeps the source file name, and the path built for upload below relies on
            // that name.
            boolean iscopyimagesucc = ImageOprateUtils.copyImageAndCompressByAsk(mUploadImgFilePathString, strPath, file.getName(), 50, null);
            // If the copy fails, nothing is sent: the overlay closes and a failure toast is shown.
            if(iscopyimagesucc) {
                desPath = strPath + "/" + file.getName();
                String url = CorporateByHttp.corporte_Url_Upload_logo;
                //post upload_logo
                HttpMessageUtil.uploadLogoPic(desPath, getActivity(), url, mCompanyInfo.getId(), upLoadImgcallback);
            }else{
                if(mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                // Any exception thrown in this try block is only printed, so the overlay shown by
                // the caller stays open.
                ToastUtils.show(getActivity(),getResources().getString(R.string.uploadPic_failure));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the logo upload reply: the body is parsed as JSON, and an "errorCode" of "0" counts
     * as success.
     */
    RequestCallBack<Object> upLoadImgcallback = new RequestCallBack<Object>() {

        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            JSONObject resultJson;
            resultJson =  JSONObject.parseObject(objectResponseInfo.result.toString());
            String errcode = resultJson.getString("errorCode");
            if("0".equals(errcode)) {
                // On success the picked source image is deleted; the compressed copy that was sent
                // is left in place.
                File file = new File(mUploadImgFilePathString);
                if (file.exists()) {
                    file.delete();
                }
                //get file id
                String id = resultJson.getJSONObject("result").getString("file");
                mCompanyInfo.setLogoFileId(id);
                if (mProgressHUD != null) mProgressHUD.dismiss();
                ToastUtils.show(getActivity(), getResources().getString(R.string.uploadPic_success));
            } else {
                if (mProgressHUD != null) mProgressHUD.dismiss();
                // Any other error code shows the server's "msg" text as a short toast.
                ToastUtils.showShort(getActivity(), resultJson.getString("msg"));
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            if(mProgressHUD !=null ) mProgressHUD.dismiss();
            // On transport failure the source image is deleted too, so a retry needs a new pick or
            // shot.
            File file = new File(mUploadImgFilePathString);
            file.delete();
            // The activity may be gone by the time the request fails; the toast then goes to the
            // application context.
            if(getActivity() !=null) {
                ToastUtils.show(getActivity().getApplicationContext(), "保存失败 " + s);
            }
        }
    };

    /**
     * Shared by every child edit screen. objects[0] is a title that picks the field. For text
     * fields objects[1] is the new value. The industry picker sends its job name in objects[2],
     * and the location picker sends province and city in objects[1] and objects[2].
     */
    CallbackInterface saveContentCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            String title =(String) objects[0];
            // The industry picker's data-type message carries no objects[1], so content stays
            // empty and no branch below matches it.
            String content = "";
            if(!title.equals(CommonSelectIndustryFragment.TYPE_datas))
                content = (String) objects[1];

            // Text-field titles are matched against the same localized strings that onClick put in
            // each editor's bundle, so the two must stay in step.
            if(title.equals(getResources().getString(R.string.company_name))){
                mInformationView.getNameItemview().getMsgTextView().setText(content);
                mCompanyInfo.setName(content);
            }else if (title.equals(getResources().getString(R.string.company_phone))){
                mInformationView.getCompanyPhoneItemView().getMsgTextView().setText(content);
                mCompanyInfo.setPhone(content);
            } else if (title.equals(getResources().getString(R.string.company_email))){
                mInformationView.getEmailItemView().getMsgTextView().setText(content);
                mCompanyInfo.setEmail(content);
            } else if (title.equals(getResources().getString(R.string.company_website))){
                mInformationView.getWebsiteItemView().getMsgTextView().setText(content);
                mCompanyInfo.setWebsite(content);
            } else if (title.equals(getResources().getString(R.string.company_scope))){
                mInformationView.getCompanyScopeItemView().getMsgTextView().setText(content);
                // The scope row's value is stored in the record's size field, which is also one of
                // the fields validate checks.
                mCompanyInfo.setSize(content);
            } else if (title.equals(CommonSelectIndustryFragment.TYPE_refresh_job)){
                String selectjobName =(String) objects[2];
                mCompanyInfo.setIndustry(selectjobName);
                mInformationView.getIndesturyItemView().getMsgTextView().setText(selectjobName);
            }else if (title.equals(getResources().getString(R.string.select_location))){
                String province =(String) objects[1];
                String city =(String) objects[2];
                // Province and city are joined for display only, for example "Hebei" and "Baoding"
                // show as "Hebei-Baoding", while the record keeps them apart.
                String showString = province + "-" + city;
                mInformationView.getAreaItemView().getMsgTextView().setText(showString);
                mCompanyInfo.setProvince(province);
                mCompanyInfo.setCity(city);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before leaving or opening the chooser so it does not stay over
        // the next screen.
        if (v == mInformationView.getTopbar().getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        } else if(v == mInformationView.getPortraitItemView() || v == mInformationView.getHeadRelativeLayout()){
            KeyboardUtils.hideSoftInput(getActivity());
            initImageSelectFrom();
        } else if(v == mInformationView.getNameItemview()) {
            // Each text editor gets the field title, which later becomes objects[0] in the
            // callback, and the row's current text as its starting value.
            Bundle bundle = new Bundle();
            bundle.putString(CorporationInputInformationFragment.bound_String_title, getResources().getString(R.string.company_name));
            bundle.putString(CorporationInputInformationFragment.bound_String_content, mInformationView.getNameItemview().getMsgTextView().getText().toString());
            CorporationInputInformationFragment inputInformationFragment = new CorporationInputInformationFragment();
            inputInformationFragment.setEditCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, inputInformationFragment, bundle);
        } else if (v == mInformationView.getCompanyPhoneItemView()){
            Bundle bundle = new Bundle();
            bundle.putString(CorporationInputInformationFragment.bound_String_title, getResources().getString(R.string.company_phone));
            bundle.putString(CorporationInputInformationFragment.bound_String_content, mInformationView.getCompanyPhoneItemView().getMsgTextView().getText().toString());
            CorporationInputInformationFragment editPhoneMailInformationFragment = new CorporationInputInformationFragment();
            editPhoneMailInformationFragment.setEditCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, editPhoneMailInformationFragment, bundle);
        } else if (v == mInformationView.getEmailItemView()){
            Bundle bundle = new Bundle();
            bundle.putString(CorporationInputInformationFragment.bound_String_title, getResources().getString(R.string.company_email));
            bundle.putString(CorporationInputInformationFragment.bound_String_content, mInformationView.getEmailItemView().getMsgTextView().getText().toString());
            CorporationInputInformationFragment editPhoneMailInformationFragment = new CorporationInputInformationFragment();
            editPhoneMailInformationFragment.setEditCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, editPhoneMailInformationFragment, bundle);
        } else if (v == mInformationView.getWebsiteItemView()){
            Bundle bundle = new Bundle();
            bundle.putString(CorporationInputInformationFragment.bound_String_title, getResources().getString(R.string.company_website));
            bundle.putString(CorporationInputInformationFragment.bound_String_content, mInformationView.getWebsiteItemView().getMsgTextView().getText().toString());
            CorporationInputInformationFragment editPhoneMailInformationFragment = new CorporationInputInformationFragment();
            editPhoneMailInformationFragment.setEditCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, editPhoneMailInformationFragment, bundle);
        } else if (v == mInformationView.getCompanyScopeItemView()){
            Bundle bundle = new Bundle();
            bundle.putString(CorporationInputInformationFragment.bound_String_title, getResources().getString(R.string.company_scope));
            bundle.putString(CorporationInputInformationFragment.bound_String_content, mInformationView.getCompanyScopeItemView().getMsgTextView().getText().toString());
            CorporationInputInformationFragment editPhoneMailInformationFragment = new CorporationInputInformationFragment();
            editPhoneMailInformationFragment.setEditCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, editPhoneMailInformationFragment, bundle);
        } else if (v == mInformationView.getIndesturyItemView()){
            Bundle bundle = new Bundle();
            CommonSelectIndustryFragment  industryFragment= new CommonSelectIndustryFragment();
            industryFragment.setSendCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, industryFragment, bundle);
        } else if (v == mInformationView.getAreaItemView()){
            Bundle bundle = new Bundle();
            CommonSelectLocalFragment selectProvinceFragment = new CommonSelectLocalFragment();
            selectProvinceFragment.setSendCallBack(saveContentCallback);
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, selectProvinceFragment, bundle);
        } else if (v == mInformationView.getTopbar().getRight_btn()) {
            boolean isok = HttpMessageUtil.checkConnect(getActivity(),true);
            if(isok){
                //update
                if(validate(this.mCompanyInfo)) {
                    mProgressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, false, null, null);
                    CorporateByHttp corporateByHttp = new CorporateByHttp("Local_Corporation_Update", getActivity());
                    // The update uses the cached token or the one obtained by this page's sign-in reply.
                    corporateByHttp.updateCompny(mAccessTokenString, mCompanyInfo);
                }
                // Set even when validate fails, so any sign-in reply that comes in later goes down
                // the update branch instead of fetching again.
                mExecTypeString = "Local_Corporation_Update";
            }
        }
    }

    /**
     * 表单验证
     */
    public boolean validate(CorporateInformation information) {
        // The record is valid only when phone, email, website, size, industry, province and city
        // are all non-empty; the name is not checked here. If any one is empty, a single generic
        // toast is shown.
        boolean valid = true;
        if (!(StringUtils.isEmpty(information.getPhone()) || StringUtils.isEmpty(information.getEmail())
                ||StringUtils.isEmpty(information.getWebsite())
                || StringUtils.isEmpty(information.getSize())
                || StringUtils.isEmpty(information.getIndustry())
                || StringUtils.isEmpty(information.getProvince())
                || StringUtils.isEmpty(information.getCity())
        )) {
        }else{
            valid = false;
            ToastUtils.show(getActivity(), getResources().getString(R.string.check_no_input));
        }
        return valid;
    }
    /**
     * Shows a dialog with no cancel button whose OK button leaves this page, for errors after
     * which the page cannot go on.
     */
    public void showGetListError(String errmsg) {
        ChatBaseDialog baseDialog = new ChatBaseDialog(getActivity(), false, false);
        baseDialog.setCancelVisible(View.GONE);
        baseDialog.setTitle(getResources().getString(R.string.notice));
        baseDialog.setBodyText(errmsg);
        baseDialog.setOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.popBackFragment(getActivity());
            }
        });
        baseDialog.show();
    }

    @Override
    public void getBroadcastReceiverMessage(String execType, Object obj) {
        // A sign-in reply carrying a LoginPerson gives the new token and then either sends the
        // pending update or fetches the company. A reply of any other type ends the page through
        // the error dialog, and a null reply is ignored.
        if(execType.equals("Local_Sign_in_Get_Access_token")) {
            if (obj != null) {
                if (obj instanceof LoginPerson) {
                    LoginPerson loginPerson = (LoginPerson) obj;
                    mAccessTokenString = loginPerson.getAccess_token();
                    if (StringUtils.isNotEmpty(mExecTypeString) && mExecTypeString.equals("Local_Corporation_Update")) {
                        CorporateByHttp corporateByHttp = new CorporateByHttp("Local_Corporation_Update", getActivity());
                        corporateByHttp.updateCompny(mAccessTokenString, mCompanyInfo);
                    } else {
                        CorporateByHttp byHttp = new CorporateByHttp("Local_Get_Corporation_info", getActivity());
                        byHttp.getCompnyById(mAccessTokenString, mCompanyInfo.getId());
                    }
                } else {
                    String text = getResources().getString(R.string.get_accesstoken_fails);
                    showGetListError(text);
                    if (this.mProgressHUD != null) mProgressHUD.dismiss();
                }
            }
        } else if(execType.equals("Local_Corporation_Update")){
            // The reply is cast to ReceiveResultMode without a type check. Code "0000" means
            // saved, which shows a toast and leaves the page; any other code shows the server's
            // message and stays.
            if (mProgressHUD != null) mProgressHUD.dismiss();
            ReceiveResultMode mReceiveMode = (ReceiveResultMode)obj;
            if(mReceiveMode.getCode().equals("0000")){
                ToastUtils.show(getActivity(), getResources().getString(R.string.update_success));
                FragmentHelper.popBackFragment(getActivity());
            }else{
                ToastUtils.show(getActivity(), mReceiveMode.getMsg());
            }
        } else if (execType.equals("Local_Get_Corporation_info")) {
            if (mProgressHUD != null) mProgressHUD.dismiss();
            // A CorporateInformation reply replaces the working record and fills the view.
            // Anything else is taken as a ReceiveResultMode, and its message is shown.
            if(obj instanceof CorporateInformation) {
                mCompanyInfo = (CorporateInformation) obj;
                mInformationView.initdata(mCompanyInfo);
            }else {
                ReceiveResultMode mReceiveMode = (ReceiveResultMode)obj;
                ToastUtils.show(getActivity(),mReceiveMode.getMsg());
            }
        } else if(execType.equals("HTTP_ERROR")) {
            // HTTP errors are reported only while the overlay is showing, so errors arriving with
            // no request in view show no toast.
            if (this.mProgressHUD != null && this.mProgressHUD.isShowing()) {
                if (this.mProgressHUD != null) mProgressHUD.dismiss();
                if (null != obj)
                    ToastUtils.show(getActivity(), obj.toString());
                else ToastUtils.show(getActivity(), getResources().getString(R.string.connet_error));

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results from both the camera and the album come here. A "1" quality extra picks
        // ORIGINAL and any other value keeps STANDARD, then the image is shown and uploaded if a
        // connection is available.
        if ((resultCode == Activity.RESULT_OK) & (requestCode == WHAT_CAMERA)) {
            if(data!=null ){
                String quality = data.getStringExtra(PhotoPreViewActivity.bound_String_sendquality);
                String imgPath=data.getStringExtra(PhotoPreViewActivity.bound_String_filePath);
                ImageOprateUtils.IMAGE_QUAITY sendquality=ImageOprateUtils.IMAGE_QUAITY.STANDARD;
                if(quality.equals("1"))
                    sendquality=ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;

                // The portrait is updated here even when the connection check below fails and
                // nothing is uploaded.
                mInformationView.displayPortrait(imgPath);
                boolean isok = HttpMessageUtil.checkConnect(getActivity(),true);
                if(isok){
                    //update
                    mProgressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, false, null, null);
                    uploadImage(imgPath,sendquality);
                }
            }
        } else if(requestCode == CHOICE_LOCAL_ALBUM && resultCode == Activity.RESULT_OK){
            // Only one selected path is read, and it is sent through the crop screen under
            // WHAT_CAMERA, without the take-photo flag.
            String path = data.getStringExtra(MultiImageSelectorActivity.SELECTED_PATH);
            Bundle bundle = new Bundle();
            bundle.putString(ClipImageViewActivity.bound_String_filePath, path);
            Intent intent = new Intent(getActivity(), ClipImageViewActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, WHAT_CAMERA);
        }
    }

    //to MultiImageSelector
    private void toMultiImageSelector(){
        // Opens the gallery picker without its camera entry and gets the result back under
        // CHOICE_LOCAL_ALBUM; the extras hold the limits and type the picker reads.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 5);
        intent.putExtra("select_count_mode", 0);
        intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue());
        startActivityForResult(intent, CHOICE_LOCAL_ALBUM);
    }
}
