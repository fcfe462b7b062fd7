/*
 * Edits one department: it can rename it, move it under another parent, or delete it. initData
 * fills the form from the "addressData" argument, looks up the current parent in the local
 * Department table, and starts a sign-in whose "Local_Sign_in_Get_Access_token" reply stores the
 * access token in mLoginPerson. The bar's right button sends an update with the token, the
 * department id, the edited name and the parent id; the remove button sends a delete. Each reply
 * is routed by its request tag to getBroadcastReceiverMessage. There, code "0000" broadcasts a
 * refresh and pops back, and any other code is shown as a toast.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.usermanger.UserByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 部门设置
 *
 */
public class AddressDepartmentSettingFragment extends MyBaseFragment implements View.OnClickListener {
    private TopNavigationBarView mTopBar;
    //名称输入框
    private BoundEditText mNameEditText;
    private TextView mAdministrationRightTextView;
    private RelativeLayout mSelectDeapartmentLayout;
    private Button mRemoveDepmentButton;
    /**
     * mAddressData is the department being edited. mFirstNodeData is only forwarded to the chooser
     * as its "addressData".
     */
    private AddressPersonBean mAddressData, mFirstNodeData;
    private Department mHigherDepartment;
    /**
     * Parent id sent with the update. It is set from the local lookup, replaced by each chooser
     * result, and stays null when neither has supplied one.
     */
    private String mHigherDepartmentId;
    private ProgressHUD mProgressHUD;
    /**
     * Views that are hidden together with the remove button when the root department is being
     * edited.
     */
    private View mSettingNameView,mParentSettingView;

    private LoginPerson mLoginPerson = new LoginPerson();
    /**
     * Container id for the chooser, read from the arguments with 0 as the default.
     */
    private int mFramelayoutId;
    @Override
    public int getLayoutResId() {
        return R.layout.tab_contacts_address_department_setting;
    }

    @Override
    public void initFragment() {
        // Order matters: initData writes to and hides the views bound here, and initListener
        // attaches handlers to them.
        initUIView();
        initData();
        initListener();
    }



    @Override
    public void initUIView() {
        mTopBar= (TopNavigationBarView) getViewById(R.id.department_setting_top_bar_view);
        mNameEditText=(BoundEditText)getViewById(R.id.setting_name_content_textView);
        mAdministrationRightTextView=(TextView)getViewById(R.id.setting_administration_Right_textView);
        mSelectDeapartmentLayout=(RelativeLayout)getViewById(R.id.dep_setting_administration_itemview);
        mRemoveDepmentButton=(Button)getViewById(R.id.dep_setting_remove_btn);
        mSettingNameView = getViewById(R.id.view_sp_settingname);
        // This looks up the same view id as mSelectDeapartmentLayout, so hiding it hides the
        // parent picker row.
        mParentSettingView = getViewById(R.id.dep_setting_administration_itemview);
        mTopBar.initView("取消",0,0,"部门设置","完成",0,0);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFirstNodeData = (AddressPersonBean) bundle.getSerializable("firstNodeData");
            mAddressData = (AddressPersonBean) bundle.getSerializable("addressData");
            mFramelayoutId= bundle.getInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), 0);
            // A parent id of "0" marks the root department. For it, the remove button, the
            // view_sp_settingname view and the parent picker row are hidden.
            if(mAddressData.getParentId().equals("0")){
                mRemoveDepmentButton.setVisibility(View.GONE);
                mSettingNameView.setVisibility(View.GONE);
                mParentSettingView.setVisibility(View.GONE);
            }
        }

        if (mAddressData != null) {
            mNameEditText.setText(mAddressData.getName());
            // The parent is read from the local Department table by parent id. If none is found,
            // the label stays unset and mHigherDepartmentId stays null.
            mHigherDepartment = DepartmentUtil.getDepartment(mAddressData.getParentId());
            if( mHigherDepartment!=null) {
                mAdministrationRightTextView.setText(mHigherDepartment.getName());
                mHigherDepartmentId=mHigherDepartment.getDepartmentId();
            }
        }
        // The HUD is dismissed by the token reply, which keeps the token even if this HUD was
        // cancelled. Until then mLoginPerson is the empty default object.
        mProgressHUD = ProgressHUD.show(getActivity(),  "", false, true, null, null);
        //登录获取token
        CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }

    @Override
    public void initListener() {
        mTopBar.getLeft_btn().setOnClickListener(this);
        mTopBar.getRight_btn().setOnClickListener(this);
        mSelectDeapartmentLayout.setOnClickListener(this);
        mRemoveDepmentButton.setOnClickListener(this);
    }

    /**
     * 消息接收处理
     */
    @Override
    public void getBroadcastReceiverMessage(String msgType, Object obj) {
        // A non-null delete reply closes the HUD. On "0000" a refresh carrying the deleted
        // department's id is broadcast before popping back; otherwise the server message is shown.
        if (msgType.equals("local_Manger_remove_department")) {//删除部门
            if(obj!=null){
                BaseReceiveMode mReceiveMode=(BaseReceiveMode)obj;
                if(mProgressHUD!=null){
                    mProgressHUD.dismiss();
                }
                if(mReceiveMode.getCode().equals("0000")) {
                    ToastUtils.show(getActivity(), "部门删除成功!");
                    BusinessBroadcastUtils.sendBroadcast(getActivity(),  "local_refresh_delete_Department", mAddressData.getDepartmentId());
                    FragmentHelper.popBackFragment(getActivity());
                }else{
                    ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                }
            }
        }else if (msgType.equals(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE.getStringValue())) {
            // Chooser result: its department id becomes the parent for the next update, and its
            // name replaces the label.
            AddressPersonBean addressPersonBean = (AddressPersonBean) obj;
            mHigherDepartmentId = addressPersonBean.getDepartmentId();
            mAdministrationRightTextView.setText(addressPersonBean.getName());
        }else if (msgType.equals("local_Manger_update_department")) {
            // The HUD closes even when the reply object is null.
            if(mProgressHUD != null){
                mProgressHUD.dismiss();
            }
            if(obj!=null){
                BaseReceiveMode mReceiveMode=(BaseReceiveMode)obj;
                String responseCode = mReceiveMode.getCode();
                //返回码判断
                if(StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")){
                    ToastUtils.show(getActivity(),"设置成功");
                    // Listeners receive the edited department's id with TYPE_SETTING_COMPLETE.
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.manageOrganization.TYPE_SETTING_COMPLETE .getStringValue(),mAddressData.getDepartmentId());
                    FragmentHelper.popBackFragment(getActivity());
                }else{
                    ToastUtils.show(getActivity(), "设置出错 响应码:"+responseCode);
                }
            }
        }

        // This check is separate from the chain above, so delete and update replies also reach the
        // final else branch.
        if(msgType.equals("Local_Sign_in_Get_Access_token")){
            if(obj != null){
                if(mProgressHUD != null && mProgressHUD.isShowing()){
                    mProgressHUD.dismiss();
                }
                // 获取token
                if(obj instanceof LoginPerson){
                    mLoginPerson = (LoginPerson)obj;
                }else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.get_accesstoken_fails));
                }
            }
        }else if (msgType.equals("local_session_outtime")) {
            if(obj != null){
                String msgInfo = (String)obj;
                ToastUtils.show(getActivity(), msgInfo);
                if(mProgressHUD != null && mProgressHUD.isShowing()){
                    mProgressHUD.dismiss();
                }
            }
        }
        else{
            // Any other BaseReceiveMode with a non-empty message closes a HUD that is still
            // visible.
            if(obj != null && obj instanceof BaseReceiveMode){
                BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) obj;
                String msgInfo = mBaseReceiveMode.getMsg();
                if(msgInfo != null && !msgInfo.equals("")){
                    if(mProgressHUD != null && mProgressHUD.isShowing()){
                        mProgressHUD.dismiss();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if(v==mTopBar.getLeft_btn()){
            KeyboardUtils.hideSoftInput(getActivity());
            // Cancel pops back at once, with no save and no delay.
            FragmentHelper.popBackFragment(getActivity());
        }else if(v==mTopBar.getRight_btn()){
            //完成
            KeyboardUtils.hideSoftInput(getActivity());
                // The update sends the id from the addressData argument. The token is the default
                // one until a LoginPerson reply arrives, and the parent id may be null.
                mProgressHUD = ProgressHUD.show(getActivity(), "正在处理...", false, true, null, null);
                UserByHttp userByHttp = new UserByHttp("local_Manger_update_department", getContext());
                userByHttp.updateDepartment(mLoginPerson.getAccess_token(), mAddressData.getDepartmentId(), mNameEditText.getText().toString(), mHigherDepartmentId);
        }else if(v==mSelectDeapartmentLayout){
            KeyboardUtils.hideSoftInput(getActivity());
            Bundle bundle=new Bundle();
            // The chooser gets the root as "addressData" and the edited department as
            // "nowAddressData", in single-choice mode, with TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE as
            // its choice type.
            bundle.putSerializable("addressData",mFirstNodeData);
            bundle.putSerializable("nowAddressData",mAddressData);
            bundle.putString("choiceType",MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_WITHOUT_MINE.getStringValue());
            bundle.putBoolean("isMultiChoice", false);
            bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.cancel));
            FragmentHelper.showFrag(getActivity(),mFramelayoutId, new AddressOrganizationFragment(), bundle);
        }else if(v==mRemoveDepmentButton){
                // Delete is sent on tap with no confirmation step in this code. Only the token and
                // the department id are sent with it.
                mProgressHUD = ProgressHUD.show(getActivity(), "正在处理...", false, true, null, null);
                UserByHttp userByHttp = new UserByHttp("local_Manger_remove_department", getContext());
                userByHttp.deleteDepartment(mLoginPerson.getAccess_token(), mAddressData.getDepartmentId());
        }
    }



}
