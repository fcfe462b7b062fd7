/*
 * Drives one screen for adding a colleague to an organization, or for editing or deleting an
 * existing one. The arguments bundle chooses add or edit mode and the edit and delete permissions.
 * initData fills the form from the local colleague table, then signs in with stored credentials to
 * get an access token. Replies from the socket, HTTP and sign-in calls come back through
 * getBroadcastReceiverMessage, keyed by type strings. The complete button checks the name and
 * mobile fields and sends a create or update request with mDepartmentIdList. The department row
 * opens AddressOrganizationFragment, and that choice comes back as a broadcast that rebuilds
 * mDepartmentIdList and mAddDepartment together.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.popwindow.OriginalPopWindow;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.usermanger.UserByHttp;
import com.ixlaren.business.message.send.addresslist.usermeg.UserMeg;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.address.view.AddressAddUserView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen fragment for creating, editing or deleting one colleague. It is its own click listener
 * for the form rows and the top bar buttons.
 */
public class AddressOrganizationAddUserFragment<T> extends MyBaseFragment implements OnClickListener {
    /**
     * Container id read from the arguments, or 0 when it is absent. The department chooser is
     * shown in this container.
     */
    private int mFramelayoutId;
    /**
     * Department node the page was opened from; in edit mode it also carries the user id. It
     * becomes an empty bean when no argument is given.
     */
    private AddressPersonBean mAddressData = null;
    /**
     * Bundle keys for the two permission flags. When delete is granted without edit, the screen
     * becomes a read-only view that can only delete.
     */
    public static String KEY_HasDeletePermisstion = "key_HasDeletePermisstion";
    public static String KEY_HasEditPermisstion = "key_HasEditPermisstion";
    private OriginalPopWindow mOriginalPopWindow;
    private ProgressHUD mProgressHUD;
    /**
     * Its corp id is used by the update, delete, account type and role requests.
     */
    private AddressPersonBean mFirstNodeData;// enterprise root node data
    /**
     * Departments currently chosen, handed to the chooser. It stays null until initData (root case
     * only), initInformation, a choice broadcast or a department click sets it.
     */
    private List<AddressPersonBean> mAddDepartment;
    private boolean mHasInit = false;
    private boolean mHasDeletePermisstion = false;
    private boolean mHasEditPermisstion = false;
    private String mUserId;
    AddressAddUserView mAddUserView;
    /**
     * Department ids sent with create and update. It is cleared and refilled whenever
     * mAddDepartment is rebuilt.
     */
    private ArrayList<String> mDepartmentIdList;
    private String mDepartmentIdString;
    /**
     * Holds just the edited user's id, in the list form the delete request takes.
     */
    private List<String> mUsertIdList;
    private boolean mIsEdit;
    /**
     * Starts as an empty instance and is replaced when the sign-in broadcast brings a LoginPerson.
     * createUser reads its access token.
     */
    private LoginPerson mLoginPerson = new LoginPerson();

    @Override
    protected View getRootView() {
        // The view must exist before initFragment runs, because initData and initListener reach
        // every field through it.
        mAddUserView = new AddressAddUserView(getContext());
        return mAddUserView;
    }

    /**
     * Type of the pop window being shown
     */
    public enum showPopWindowType {
    	
        /**sex*/
        TYPE_SEX,
        /**account type*/
        TYPE_ACCOUNT,
        /**position*/
        TYPE_POSITION,

    }

    /**
     * Records which popup was opened last. textClick acts only when this is TYPE_SEX.
     */
    private showPopWindowType mShowPopWindowType;

    @Override
    public void initFragment() {
        // Order matters: initUIView creates the lists that initData then fills.
        super.initFragment();
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mDepartmentIdList = new ArrayList<String>();
        mUsertIdList = new ArrayList<String>();

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The container id defaults to 0 when the key is missing.
            mFramelayoutId = bundle.getInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), 0);
            mAddressData = (AddressPersonBean) bundle.getSerializable("addressData");
            mFirstNodeData = (AddressPersonBean) bundle.getSerializable("firstNodeData");
            mHasDeletePermisstion = bundle.getBoolean(KEY_HasDeletePermisstion, false);
            mHasEditPermisstion = bundle.getBoolean(KEY_HasEditPermisstion, false);
            // Replaced with an empty bean so that setSelect and the later getCorpId calls have an
            // object to work on.
            if (mFirstNodeData == null) {
                mFirstNodeData = new AddressPersonBean();
            }
            mFirstNodeData.setSelect(false);
            mIsEdit = bundle.getBoolean("isEdit");
        }

        // Delete permission without edit permission locks every editable field and hides the row
        // arrows, leaving only the delete button.
        if (!mHasEditPermisstion & mHasDeletePermisstion) {
            mAddUserView.getmNameEditText().setEnabled(false);
            mAddUserView.getmNameEditText().setEdit(false);
            mAddUserView.getmNameEditText().setIsShowDrawable(false);
            mAddUserView.getmSexLinearLayout().setEnabled(false);
            mAddUserView.getmDepartmentLinearLayout().setEnabled(false);
            mAddUserView.getmPhoneEditText().setEnabled(false);
            mAddUserView.getmEmailEditText().setEnabled(false);            
            mAddUserView.getSexImgInto().setVisibility(View.GONE);
            mAddUserView.getImgDepartInto().setVisibility(View.GONE);


        }

        if (mAddressData == null) {
            mAddressData = new AddressPersonBean();
        }
        // The department the page was opened from is preselected: opened from department d, the id
        // list becomes [d] before any choice is made.
        mDepartmentIdString = mAddressData.getDepartmentId();
        mAddUserView.getmDepartmentTextView().setText(mAddressData.getName());
        mDepartmentIdList.add(mDepartmentIdString);


        // root node data
        if (mAddressData.getParentId().equals("0")) {
            mAddDepartment = new ArrayList<>();
            AddressPersonBean addressPersonBean = new AddressPersonBean();
            addressPersonBean.setDepartmentId(mDepartmentIdString);
            addressPersonBean.setName(mAddressData.getName());
            mAddDepartment.add(addressPersonBean);
        }


        // Edit mode shows the staff_setting title with a complete button. Delete-only mode shows
        // staff_delete with empty right text, so it has no complete button. Add mode shows
        // staff_add.
        if (mIsEdit) {
            String name = getResources().getString(R.string.staff_setting);
            String complete = getResources().getString(R.string.complete);
            if (!mHasEditPermisstion & mHasDeletePermisstion) {
                name = getResources().getString(R.string.staff_delete);
                complete = "";
            }
            mAddUserView.getmTopbar().initView("取消", R.drawable.public_topbar_back_arrow, 0, name, complete, 0, 0);
        } else {
            String name = getResources().getString(R.string.staff_add);
            String complete = getResources().getString(R.string.complete);
            mAddUserView.getmTopbar().initView("取消", R.drawable.public_topbar_back_arrow, 0, name, complete, 0, 0);
        }
        // Edit mode fills the form from the local table at once. It also asks the socket for a
        // fresh copy, sending the stored md5, and the reply arrives as the "getUser" broadcast.
        if (mIsEdit) {
            mUserId = mAddressData.getUserId();
            mUsertIdList.add(mUserId);
            Colleague mColleague = ColleagueUtil.getColleague(mUserId);
            if (mColleague != null) {
                SocketMessageUtil.sendGetUserMessage(mUserId, mColleague.getMd5());
                initInformation(mColleague);
            }
            if (mHasDeletePermisstion) {
                mAddUserView.getmDeleteUserButton().setVisibility(View.VISIBLE);
            }
            // The mobile number cannot be changed once a user exists.
            mAddUserView.getmMobileEditText().setEnabled(false);
        }

        // The HUD stays up until the sign-in reply arrives under "Local_Sign_in_Get_Access_token".
        // That reply supplies the token createUser needs.
        mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
        CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
        bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
    }

    /**
     * Initializes the listeners
     */
    @Override
    public void initListener() {
        mAddUserView.initListener(this);
        // The keyboard opens on the name field after 500 ms, but only for users without delete
        // permission.
        if (!mHasDeletePermisstion) {
            mAddUserView.getmNameEditText().postDelayed(new Runnable() {
                @Override
                public void run() {

                    KeyboardUtils.showSoftInput(getActivity(), mAddUserView.getmNameEditText());
                }
            }, 500);
        }

    }

    /**
     * Broadcast handling
     */
    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

        // A department choice replaces both lists and joins the names with commas, skipping the
        // comma after the last one. For example, chosen names A, B, C display as "A,B,C".
        if (type.equals(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE.getStringValue())) {
            mDepartmentIdList.clear();
            mAddDepartment = (List<AddressPersonBean>) mode;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mAddDepartment.size(); i++) {
                mDepartmentIdList.add(mAddDepartment.get(i).getDepartmentId());
                sb.append(mAddDepartment.get(i).getName());
                if (i != mAddDepartment.size() - 1) {
                    sb.append(",");
                }
            }
            mAddUserView.getmDepartmentTextView().setText(sb.toString());

        } else if (type.equals("getUser")) {
            // Reloads the colleague from the local table after the socket refresh has stored it.
            Colleague userColleague = ColleagueUtil.getColleague(mUserId);
            initInformation(userColleague);
        }
        /**delete user*/
        if (type.equals("local_remove_User")) {

            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            if (mode != null) {
                BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
                // A delete counts as successful only when the reply message is exactly "ok". The
                // department id is then broadcast so the list screen can refresh, and the fragment
                // pops.
                if (StringUtils.isNotEmpty(mReceiveMode.getMsg()) && mReceiveMode.getMsg().equals("ok")) {
                    ToastUtils.show(getActivity(), "删除人员成功!");
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), "local_remove_User_complete", mAddressData.getDepartmentId());
                    FragmentHelper.popBackFragment(getActivity());
                } else {
                    String message = mReceiveMode.getMsg();

                    if (StringUtils.isEmpty(message)) {
                        message = getString(R.string.delete_error);
                    }
                    ToastUtils.show(getActivity(), message);
                }
            }
        } else if (type.equals("local_Manger_AddUser")) {


            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (mode != null) {
                BaseReceiveMode receiveMode = (BaseReceiveMode) mode;
                // A create counts as successful only on code "0000". An update, below, needs
                // message "ok" and code "0" instead.
                if (receiveMode.getCode().equals("0000")) {
                    ToastUtils.show(getActivity(), "新增用户成功!");
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE.getStringValue()
                            , mAddressData.getDepartmentId());
                    FragmentHelper.popBackFragment(getActivity());
                } else {
                    ToastUtils.show(getActivity(), receiveMode.getMsg());
                }
            }
        } else if (type.equals("local_address_Mode_user") | type.equals("local_Manger_UpdateUser")) {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            if (mode != null) {
                BaseReceiveMode receiveMode = (BaseReceiveMode) mode;
                if ("ok".equals(receiveMode.getMsg()) && "0".equals(receiveMode.getCode())) {
                    ToastUtils.show(getActivity(), "修改用户成功!");
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE.getStringValue()
                            , mAddressData.getDepartmentId());
                    FragmentHelper.popBackFragment(getActivity());
                } else {
                    ToastUtils.show(getActivity(), receiveMode.getMsg());
                }
            }
        }
        // The token is stored only while the HUD is still showing. A reply that is not a
        // LoginPerson shows the get_accesstoken_fails toast.
        if (type.equals("Local_Sign_in_Get_Access_token")) {

            if (mode != null) {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                    if (mode instanceof LoginPerson) {
                        mLoginPerson = (LoginPerson) mode;
                    } else {
                        ToastUtils.show(getActivity(), getResources().getString(R.string.get_accesstoken_fails));
                    }
                }
            }

        } else if (type.equals("HTTP_ERROR")) {
            // On a timeout the HUD is dismissed, and the add-complete broadcast is still sent so
            // the list screen refreshes.
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
            ToastUtils.show(getActivity(), "连接服务器超时");
            BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE.getStringValue()
                    , mAddressData.getDepartmentId());
        } else if (type.equals("local_session_outtime")) {
            if (mode != null) {
                String msg = (String) mode;
                ToastUtils.show(getActivity(), msg);
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }
        } else if (type.equals("HTTP_ERROR")) {// backend connection failed


            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
                if (mode != null) {
                    ToastUtils.show(getActivity(), mode.toString());
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.connet_error));
                }
            }
        } else if (mode != null && mode instanceof BaseReceiveMode) {
            BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) mode;
            String msg = mBaseReceiveMode.getMsg();
            if (msg != null && !msg.equals("")) {
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
            }
        }
    }

    /**
     * Expects a non-null colleague. It fills the text fields, rebuilds both department lists from
     * the user's department links, and shows the department names joined by ",". Either arm of the
     * mHasInit check ends in initBelongDepartment, which clears and refills mAddDepartment.
     */
    private void initInformation(Colleague userColleague) {
        mAddUserView.getmNameEditText().setText(userColleague.getName());
        mAddUserView.getmSexTextView().setText(ColleagueUtil.getStringSex(userColleague.getSex()));
        mAddUserView.getmPhoneEditText().setText(userColleague.getTelephone());
        mAddUserView.getmEmailEditText().setText(userColleague.getEmail());
        mAddUserView.getmMobileEditText().setText(userColleague.getMobile());
        mDepartmentIdList.clear();
        List<DepartmentColleague> departmentColleague = DepartmentUtil.getAllDepartmentByUserId(mUserId);
        if (departmentColleague != null) {
            if (!mHasInit & mAddDepartment != null) {
                mHasInit = true;
            } else {
                mAddDepartment = new ArrayList<>();
                mHasInit = true;
            }
            initBelongDepartment(departmentColleague);
        }

        mAddUserView.getmDepartmentTextView().setText(
                DepartmentUtil.getDepartmentByUserId(mUserId, ",")
        );
        // Puts the cursor after the last character of the name.
        mAddUserView.getmNameEditText().setSelection(mAddUserView.getmNameEditText().getText().length());
    }

    /**
     * Rebuilds both lists in the same order from the link rows. A link whose department is missing
     * from the local table is skipped in both lists, so the two lists stay the same length.
     */
    private void initBelongDepartment(List<DepartmentColleague> departmentColleague) {
        mDepartmentIdList.clear();
        if (mAddDepartment != null) {
            mAddDepartment.clear();
        } else {
            mAddDepartment = new ArrayList<>();
        }
        for (int i = 0; i < departmentColleague.size(); i++) {
            Department detailsDepartment = DepartmentUtil.getDepartment(departmentColleague.get(i).getDepartmentId());
            if (detailsDepartment != null) {
                mDepartmentIdList.add(detailsDepartment.getDepartmentId());
                AddressPersonBean addressPersonBean = new AddressPersonBean();
                addressPersonBean.setDepartmentId(detailsDepartment.getDepartmentId());
                addressPersonBean.setName(detailsDepartment.getName());
                mAddDepartment.add(addressPersonBean);
            }
        }
    }

    /**
     * Click handling for the page
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Hides the keyboard first and pops 500 ms later, so the keyboard closes before the
        // fragment goes.
        if (v == mAddUserView.getmTopbar().getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            mAddUserView.getmTopbar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());
                }
            },500);
        } else if (v == mAddUserView.getmTopbar().getRight_btn()) {
            // Name and mobile are required; phone and email may be empty. The mobile number must
            // also pass StringUtils.isPhoneNumber.
            if (StringUtils.isEmpty(mAddUserView.getmNameEditText().getText().toString()) ||
                    StringUtils.isEmpty(mAddUserView.getmMobileEditText().getText().toString())) {
                ToastUtils.show(getActivity(), "还有必填项未填!");
            } else if (!StringUtils.isPhoneNumber(mAddUserView.getmMobileEditText().getText().toString())) {// check the mobile number format
                ToastUtils.show(getActivity(), "手机号码格式不正确!");
            } else {
                // Create sends the access token from sign-in. Update sends the first node's corp
                // id plus the user id. Both send the current department id list.
                if (!mIsEdit) {
                    mProgressHUD = ProgressHUD.show(getActivity(), "正在处理...", false, true, null, null);
                    UserInfo mUserInfo = new UserInfo();
                    mUserInfo.setName(mAddUserView.getmNameEditText().getText().toString().trim());
                    // The displayed sex text is turned back into the integer code that getIntSex
                    // returns.
                    mUserInfo.setSex(ColleagueUtil.getIntSex(mAddUserView.getmSexTextView().getText().toString()));
                    mUserInfo.setTelephone(mAddUserView.getmPhoneEditText().getText().toString());
                    mUserInfo.setEmail(mAddUserView.getmEmailEditText().getText().toString());
                    mUserInfo.setMobile(mAddUserView.getmMobileEditText().getText().toString().trim());
                    mUserInfo.setZhiwei(mAddUserView.getmPostionTextView().getText().toString().trim());
                    UserByHttp userByHttp = new UserByHttp("local_Manger_AddUser", getContext());
                    userByHttp.createUser(mLoginPerson.getAccess_token(), mDepartmentIdList, mUserInfo);
                } else {
                    mProgressHUD = ProgressHUD.show(getActivity(), "正在处理...", false, true, null, null);
                    UserInfo mUserInfo = new UserInfo();
                    mUserInfo.setName(mAddUserView.getmNameEditText().getText().toString().trim());
                    mUserInfo.setSex(ColleagueUtil.getIntSex(mAddUserView.getmSexTextView().getText().toString()));
                    mUserInfo.setTelephone(mAddUserView.getmPhoneEditText().getText().toString());
                    mUserInfo.setEmail(mAddUserView.getmEmailEditText().getText().toString());
                    mUserInfo.setMobile(mAddUserView.getmMobileEditText().getText().toString().trim());
                    mUserInfo.setZhiwei(mAddUserView.getmPostionTextView().getText().toString().trim());
                    mUserInfo.setUserId(mUserId);
                    UserByHttp userByHttp = new UserByHttp("local_Manger_UpdateUser", getContext());
                    userByHttp.updateUser(mFirstNodeData.getCorpId(), mDepartmentIdList, mUserInfo);
                }
                KeyboardUtils.hideSoftInput(getActivity());
            }
        } else if (v == mAddUserView.getmDepartmentLinearLayout()) {
            KeyboardUtils.hideSoftInput(getActivity());
            mAddressData.getCorpId();
            Bundle bundle = new Bundle();
            // build the departments passed on to the department chooser
            if (mAddDepartment == null || mAddDepartment.size() == 0) {
                // Edit mode with no chosen departments rebuilds them from the user's stored links
                // before opening the chooser.
                if (mUserId != null) {
                    List<DepartmentColleague> departmentColleague = DepartmentUtil.getAllDepartmentByUserId(mUserId);
                    if (departmentColleague != null) {
                        initBelongDepartment(departmentColleague);
                    }
                } else {// new user: start from the department this page was opened from
                    mAddDepartment = new ArrayList<AddressPersonBean>();
                    mAddDepartment.add(mAddressData);
                }
            }
            bundle.putSerializable(AddressOrganizationFragment.key_departmentList, (Serializable) mAddDepartment);
            bundle.putSerializable("firstLevelDeapartmentData", mFirstNodeData);
            // A page opened from the root hands the first node to the chooser as its starting
            // point; any other page hands on its own department.
            if (mAddressData.getParentId().equals("0")) {
                bundle.putSerializable("addressData", mFirstNodeData);// root path
            } else {
                bundle.putSerializable("addressData", mAddressData);
            }

            // The chooser allows several departments and shows the root. This fragment listens for
            // TYPE_CHOICE_DEPARTMENT_COMPLETE to take the result.
            bundle.putBoolean("isMultiChoice", true);
            bundle.putBoolean("isUserEdit", mIsEdit);
            bundle.putBoolean("isShowRoot", true);
            bundle.putString("intent_from", "addUser");
            bundle.putString("choiceType", MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT.getStringValue());
            bundle.putInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID.getStringValue(), R.id.main_fragment_layout);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.cancel));
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, new AddressOrganizationFragment(), bundle);
        } else if (v == mAddUserView.getmDeleteUserButton()) {
            // delete user
            mProgressHUD = ProgressHUD.show(getActivity(), "正在处理...", false, true, null, null);
            // Deletion uses the first node's corp id and the one-element user id list.
            UserMeg.getInstance(getActivity()).sendDeleteEntranceUsers(mFirstNodeData.getCorpId(), mUsertIdList);
        } else if (v == mAddUserView.getmAccountTypeLinearLayout()) {// account type pop window
            // Records the popup type and requests the corp's account types. Position, below,
            // requests the role list in the same way.
            mShowPopWindowType = showPopWindowType.TYPE_ACCOUNT;
            String corpId = mFirstNodeData.getCorpId();
            UserMeg.getInstance(getActivity()).getlistAccountType(corpId);

        } else if (v == mAddUserView.getmPostionLinearLayout()) {
            mShowPopWindowType = showPopWindowType.TYPE_POSITION;
            String corpId = mFirstNodeData.getCorpId();
            UserMeg.getInstance(getActivity()).getRoleList(corpId, "");
        } else if (v == mAddUserView.getmSexLinearLayout()) {

            // The sex options end with a cancel entry, which the popup separates from the others.
            mShowPopWindowType = showPopWindowType.TYPE_SEX;
            List<String> nameList = new ArrayList<String>();
            nameList.add("男");
            nameList.add("女");
            nameList.add("取消");
            showPopWindow(nameList, mShowPopWindowType);
            KeyboardUtils.hideSoftInput(getActivity());
        }
    }


    /**
     * Shared by every popup row. For the sex popup it copies the tapped text into the sex field,
     * unless the text is the cancel entry, and then closes the popup.
     */
    OnClickListener textClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView bottom_listview_item_name = (TextView) v;
            if (mShowPopWindowType == showPopWindowType.TYPE_SEX) {
                if (!bottom_listview_item_name.getText().toString().equals("取消")) {
                    mAddUserView.getmSexTextView().setText(bottom_listview_item_name.getText().toString());
                }
                mOriginalPopWindow.dismiss();
            }
        }
    };

    /**
     * Shows the pop window at the bottom of the screen
     * @param nameList
     */
    private void showPopWindow(List<String> nameList, showPopWindowType mshowPopWindowType) {
        // Builds a bottom popup with one row per name and shows it full screen. Tapping the gray
        // backdrop closes it.
        mOriginalPopWindow = new OriginalPopWindow(getActivity());
        View bottomView = LayoutInflater.from(getActivity()).inflate(com.app.coreutillib.R.layout.popwindow_bottom_pop_view, null);
        LinearLayout add_view_layout = (LinearLayout) bottomView.findViewById(com.app.coreutillib.R.id.add_view_layout);
        TextView text_bg_gray = (TextView) bottomView.findViewById(com.app.coreutillib.R.id.text_bg_gray);
        text_bg_gray.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOriginalPopWindow.dismiss();
            }

        });

        for (int i = 0; i < nameList.size(); i++) {
            View bottomItemView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_listview_item_view, null);
            TextView bottom_listview_item_name = (TextView) bottomItemView.findViewById(R.id.bottom_listview_item_name);
            View bottom_view = bottomItemView.findViewById(R.id.bottom_view);
            View bottom_sapcing_view = bottomItemView.findViewById(R.id.bottom_sapcing_view);

            // The second-to-last row shows a spacing gap instead of a divider. For [男, 女, 取消],
            // index 1 gets the gap, which sets the cancel row apart.
            if (i == nameList.size() - 2) {
                bottom_sapcing_view.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.GONE);
            } else {
                bottom_sapcing_view.setVisibility(View.GONE);
                bottom_view.setVisibility(View.VISIBLE);
            }

            bottom_listview_item_name.setText(nameList.get(i));
            bottom_listview_item_name.setOnClickListener(textClick);
            add_view_layout.addView(bottomItemView);
        }
        // The popup must be given its view before it is shown.
        mOriginalPopWindow.initPopWindow(bottomView);
        mOriginalPopWindow.showTofullscreen();
    }

}
