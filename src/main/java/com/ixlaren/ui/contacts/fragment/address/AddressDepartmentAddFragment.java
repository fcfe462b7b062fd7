/*
 * Creates a sub-department under a chosen parent. On setup it reads the current department, the
 * root node and a container id from its arguments, focuses the name field, and signs in to get an
 * access token. The token arrives later as a "Local_Sign_in_Get_Access_token" message and is kept
 * in mLoginPerson. The parent defaults to the current department; opening
 * AddressOrganizationFragment and receiving a TYPE_CHOICE_DEPARTMENT_COMPLETE message replaces it.
 * The right bar button sends the create request with the token, the name and the parent id, and
 * its "local_Manger_creaete_department" reply closes the HUD; on code "0000" it broadcasts a
 * refresh and pops back.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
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
 * 新增部门
 *
 */
public class AddressDepartmentAddFragment extends MyBaseFragment implements View.OnClickListener {

    private TopNavigationBarView mToBarView;

    private BoundEditText mDepartmentNameEditText;
    private TextView mCurrentDepartmentTextView;
    private RelativeLayout mSelectParientDepartmentLayout;
    /**
     * Container id read from the arguments, 0 when absent. The parent chooser fragment is shown in
     * this container.
     */
    private int mFramelayoutId;
    /**
     * Parent id sent with the create request. It starts as the current department's id, each
     * TYPE_CHOICE_DEPARTMENT_COMPLETE message replaces it, and it stays null when neither has
     * supplied one.
     */
    private String mHigherDepartmentId;

    /**
     * Holds the access token for the create request. Until a LoginPerson reply arrives, this
     * default object supplies the token.
     */
    private LoginPerson mLoginPerson = new LoginPerson();
    private  ProgressHUD mProgressHUD;
    /**
     * mAddressData is the department the screen was opened from. mFirstNodeData is only forwarded
     * to the chooser as its "addressData".
     */
    private AddressPersonBean mAddressData, mFirstNodeData;

    @Override
    public void initFragment() {
        // This order is required: views must be bound before initData writes to them and before
        // initListener attaches handlers.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mDepartmentNameEditText = (BoundEditText) getViewById(R.id.et_add_department);
        mCurrentDepartmentTextView = (TextView) getViewById(R.id.add_department_administration_Right_textView);
        mSelectParientDepartmentLayout = (RelativeLayout) getViewById(R.id.add_department_administration_itemview);
        mToBarView = (TopNavigationBarView) getViewById(R.id.department_add_top_bar_view);
        mToBarView.initView("取消", 0, 0, "添加子部门", "完成", 0, 0);

        // This HUD stays up until the token reply arrives.
        mProgressHUD = ProgressHUD.show(getActivity(),  "", false, true, null, null);
        //登录获取token
        CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFirstNodeData = (AddressPersonBean) bundle.getSerializable("firstNodeData");
            mAddressData = (AddressPersonBean) bundle.getSerializable("addressData");
            mFramelayoutId = bundle.getInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), 0);
        }
        if(mAddressData != null){
            if(mAddressData.getParentId().equals("0")){
                mCurrentDepartmentTextView.setText(mAddressData.getName());
            }else{
                mCurrentDepartmentTextView.setText(mAddressData.getName());
            }
        }

        if(mAddressData != null){
            // The new department goes under the current one unless the user picks another parent.
            // With no addressData argument the id stays null.
            mHigherDepartmentId = mAddressData.getDepartmentId();
        }

        // Focus is requested at once, but the soft keyboard is shown 500 ms later from the field's
        // message queue.
        mDepartmentNameEditText.requestFocus();
        mDepartmentNameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(getActivity(), mDepartmentNameEditText);
            }
        }, 500);
        //登录获取token
        CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        // This sign-in repeats the one sent in initUIView. Each LoginPerson reply replaces
        // mLoginPerson, so the create request uses the latest token received.
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }

    @Override
    public void initListener() {
        mSelectParientDepartmentLayout.setOnClickListener(this);
        mToBarView.getRight_btn().setOnClickListener(this);
        mToBarView.getLeft_btn().setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_contacts_address_add_department;
    }

    @Override
    public void getBroadcastReceiverMessage(String msgType, Object obj){
        // Chooser result: its department id becomes the parent for the create request, and its
        // name replaces the label.
        if (msgType.equals(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE.getStringValue())) {
            AddressPersonBean addressPersonBean = (AddressPersonBean) obj;
            mHigherDepartmentId = addressPersonBean.getDepartmentId();
            mCurrentDepartmentTextView.setText(addressPersonBean.getName());
        } else if (msgType.equals("local_Manger_creaete_department")) {
            // Any create reply closes the HUD, whether or not the request succeeded.
            if(mProgressHUD != null){
                mProgressHUD.dismiss();
            }

            BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) obj;
            // Only code "0000" counts as success. An empty or other code shows the server's
            // message and leaves the screen open for another try.
            if(StringUtils.isNotEmpty(mBaseReceiveMode.getCode()) && mBaseReceiveMode.getCode().equals("0000")){
                ToastUtils.show(getActivity(),"部门添加成功!");
                if(mAddressData != null){
                    // The refresh carries the department the screen was opened from, not the
                    // chosen parent id. It is skipped when there was no addressData argument.
                    BusinessBroadcastUtils.sendBroadcast(getActivity(),  "local_refresh_add_department", mAddressData.getDepartmentId());
                }
                FragmentHelper.popBackFragment(getActivity());
            }else{
                ToastUtils.show(getActivity(), mBaseReceiveMode.getMsg());
            }
        }
        // This check is separate from the chain above, so a create reply also reaches the else
        // branch below.
        if(msgType.equals("Local_Sign_in_Get_Access_token")){
            if(obj != null){
                // The progress HUD is closed if it is still showing, and the token is stored
                // whenever the reply carries one.
                if(mProgressHUD != null && mProgressHUD.isShowing()){
                    mProgressHUD.dismiss();
                }
                if(obj instanceof LoginPerson){
                    mLoginPerson = (LoginPerson)obj;
                }else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.get_accesstoken_fails));
                }
            }
        }
        else{
            // Any other BaseReceiveMode with a non-empty message closes a HUD that is still
            // visible, including replies not handled above.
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
        if (v == mToBarView.getRight_btn()) {

            KeyboardUtils.hideSoftInput(getActivity());
            mProgressHUD = ProgressHUD.show(getActivity(),  "正在处理...", false, true, null, null);
            UserByHttp userByHttp = new UserByHttp("local_Manger_creaete_department", getContext());
            // If no token reply has arrived yet, the token comes from the default LoginPerson. The
            // name is sent as typed, even if empty, and the parent id may be null.
            userByHttp.createDepartment(mLoginPerson.getAccess_token(), mDepartmentNameEditText.getText().toString(), mHigherDepartmentId);
        } else if (v == mToBarView.getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            // The pop runs 500 ms after the keyboard hide request, posted on the left button's
            // queue.
            mToBarView.getLeft_btn().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());
                }
            }, 500);

        } else if (v == mSelectParientDepartmentLayout) {
            KeyboardUtils.hideSoftInput(getActivity());
            Bundle bundle = new Bundle();
            // The chooser gets the root node as "addressData" and the current department as
            // "nowAddressData", in single-choice mode. It is placed in mFramelayoutId but is told
            // to use R.id.main_fragment_layout for its own container.
            bundle.putSerializable("addressData", mFirstNodeData);
            bundle.putSerializable("nowAddressData", mAddressData);
            bundle.putString("choiceType", MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT.getStringValue());
            bundle.putBoolean("isMultiChoice", false);
            bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.cancel));
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, new AddressOrganizationFragment(), bundle);
        }
    }

}
