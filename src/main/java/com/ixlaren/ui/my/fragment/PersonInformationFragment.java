/*
 * Shows a contact's profile card and lets the user act on it. The user id from the fragment
 * arguments is resolved against the local database, the cached row is drawn after a short delay,
 * and a socket request asks the server for its copy. Cached talk permission can disable the
 * add-friend and send-message buttons, and the server's "talk" flag later writes that permission
 * back to the database. Replies come back through getBroadcastReceiverMessage: a "getUserMd5"
 * reply triggers a full "getUser" request when the digest differs, and a "getUser" reply rewrites
 * colleague, department and membership rows before redrawing. Taps lead to chat, chat history,
 * editing, friend validation, the avatar viewer, or a reused dialog of phone actions.
 */
package com.ixlaren.ui.my.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.tables.CorporationDepartment;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.activity.ChatRecordActivity;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.friend.FriendAddValidateFragement;
import com.ixlaren.ui.my.activity.HeadImageShowerActivity;
import com.ixlaren.ui.my.fragment.infomation.EditInformationFragment;
import com.ixlaren.ui.my.view.InformationView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HeadImageUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonInformationFragment extends MyBaseFragment implements View.OnClickListener {
    public final static String BOUND_ISLOGINUSER = "false";
    public final static String BOUND_INT_RELATION = "relation";
    /**
     * Key for the container id that child fragments are shown in; an absent or 0 value falls back
     * to main_fragment_layout in initData.
     */
    public final static String BOUND_RESOURCEID = "resourceId";
    /**
     * Key for the profile's user id; when it equals BusinessBroadcastUtils.USER_VALUE_LOGIN_ID,
     * getSelfInformation reads the row stored under USER_VALUE_USER_ID instead.
     */
    public final static String BOUND_PERSONID = "userId";
    /**
     * Key for mIsReplace; read as 0 when absent.
     */
    public final static String BOUND_Replace = "replace";
    public final static String BOUND_STRING_BACKDESC = "backDesc";
    public final static String BOUND_STRING_REFRESHID = "refrshId";// 刷新联系人详情的id
    /**
     * Holds the colleague being shown. It is reloaded by getSelfInformation and replaced by the
     * server's object on a "getUser" reply, and it is null when no local row exists.
     */
    Colleague mLoginUserInfo;// 存储用户个人信息的实体类
    /**
     * Not null after getSelfInformation has run, because that method creates a default permission
     * when no row is stored.
     */
    private ColleaguePermission mLoginUserPermission;//用户权限
    private InformationView informationView;// 个人信息页布局
    /**
     * Container for the fragments opened from here; initData overwrites it with the argument value
     * and restores this default when that value is 0.
     */
    private int mFramelayoutId = R.id.main_fragment_layout;// 主页面的id地址
    /**
     * Id exactly as passed in, including the login-id value. It is used for socket requests, chat
     * targets and permission rows.
     */
    private String mUserIdString;
    private int mIsReplace;// 非0时以替换当前Activity的方式打开聊天界面
    private ChatBaseDialog mSelectContactDialog;
    /**
     * Number that the cached dialog was built for.
     */
    private String mSelectContactPhone;
    private String mBackButtonDescString;
    /**
     * Head image recorded when a cached row was first drawn. It stays null when no local row
     * existed, which skips both the colleague rewrite and the avatar reload in the "getUser"
     * handler.
     */
    private String mOldHeadImgString;


    /**
     * initData dereferences informationView, so this view must be created before initFragment
     * runs.
     */
    @Override
    protected View getRootView() {
        informationView = new InformationView(getActivity());
        return informationView;
    }

    @Override
    public void initFragment() {
        this.initData();
        this.initListener();
    }

    /**
     * 通过传递过度过来的登录用户id查找数据库获取相关信息
     */
    @Override
    public void initData() {
        // Missing int keys read as 0 here, and the checks below turn that 0 into the default
        // container.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFramelayoutId = bundle.getInt(BOUND_RESOURCEID, 0);
            mUserIdString = bundle.getString(BOUND_PERSONID);
            mIsReplace = bundle.getInt(BOUND_Replace, 0);
            mBackButtonDescString = bundle.getString(BOUND_STRING_BACKDESC);
        }
        // An absent or empty back label falls back to the string resource.
        if (StringUtils.isEmpty(mBackButtonDescString)) {
            mBackButtonDescString = getResources().getString(R.string.back);
        }
        if (mFramelayoutId == 0) {
            mFramelayoutId = R.id.main_fragment_layout;
        }
        if (StringUtils.isEmpty(mBackButtonDescString)) {
            mBackButtonDescString = getResources().getString(R.string.back);
        }
        // The left button text names the screen that back returns to, using the label the caller
        // passed under backDesc.
        informationView.getTopbar().getLeft_btn().setRightText(mBackButtonDescString);
        // Loads the row and the permission synchronously. It also sets mLoginUserPermission, so it
        // must run before the talk check below.
        mLoginUserInfo = getSelfInformation();
        /** 判断是否允许与该用户聊天 */
        int talk = mLoginUserPermission.getTalkPermission();
        // A stored talk permission of 0 means chatting is not allowed; the "getUser" handler
        // writes 0 or 1 here from the server's flag. Any other value leaves both buttons enabled.
        if (talk == 0) {
            informationView.getAddfridentButton().setEnabled(false);
            informationView.getAddfridentButton().setBackgroundColor(Color.parseColor("#cecfda"));
            informationView.getSendMessageButton().setEnabled(false);
            informationView.getSendMessageButton().setBackgroundColor(Color.parseColor("#cecfda"));
        }
        // Runs 300 ms later on the view's handler. With a cached row it sends the local md5 with
        // the id, records the current head image for later comparison, and draws the cached data
        // without departments. Without a cached row it sends null and the view stays empty until a
        // reply arrives.
        informationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoginUserInfo != null) {
                    SocketMessageUtil.sendGetUserMessage(mUserIdString, mLoginUserInfo.getMd5());
                    mOldHeadImgString = mLoginUserInfo.getHeadImg();
                    informationView.initInformation(mLoginUserInfo, null);
                } else {
                    SocketMessageUtil.sendGetUserMessage(mUserIdString, null);
                }
            }
        }, 300);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps the login-id value to the stored user id, then rewrites the row's userId back to the
     * given id. Example: an argument equal to USER_VALUE_LOGIN_ID yields the logged-in user's row,
     * carrying USER_VALUE_LOGIN_ID as its userId. It refreshes both fields and may return null.
     */
    private Colleague getSelfInformation() {
        boolean isloginUser = false;
        String dbUserid = mUserIdString;
        if (mUserIdString.equals(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)) {
            dbUserid = BusinessBroadcastUtils.USER_VALUE_USER_ID;
            isloginUser = true;
        }
        mLoginUserInfo = ColleagueUtil.getColleague(dbUserid);
        mLoginUserPermission = ColleaguePermissionUtil.getColleaguePermission(dbUserid);
        if (mLoginUserPermission == null) {
            mLoginUserPermission = new ColleaguePermission();
        }
        if (mLoginUserInfo != null && isloginUser) {
            mLoginUserInfo.setUserId(mUserIdString);
        }
        return mLoginUserInfo;
    }

    @Override
    public void initListener() {
        super.initListener();
        informationView.initClickListener(this);
    }

    /**
     * Finds the tapped control by comparing the clicked view with the view's own widgets; each
     * branch fills the one shared bundle.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (v == informationView.getmGetHistoryButton()) {//聊天记录
            // Uses the row's userId, which getSelfInformation has already set to the argument id
            // for the logged-in user.
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), mLoginUserInfo.getUserId());
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), mLoginUserInfo.getName());
            bundle.putInt("type", 0);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.contact_person_card));
            ActivityHelper.toAct(getActivity(), ChatRecordActivity.class, bundle);
        } else if (v == informationView.getEditMsgButton()) {
            EditInformationFragment editInformationFragment = new EditInformationFragment();
            bundle.putInt(BOUND_RESOURCEID, mFramelayoutId);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.contact_person_card));
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, editInformationFragment, bundle);
        } else if (v == informationView.getSendMessageButton()) { //发消息
            // Records the chat target in static shared state before the chat screen starts.
            LastMessageUtils.targetId = mUserIdString;
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), mUserIdString);
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), mLoginUserInfo != null ? mLoginUserInfo.getName() : null);
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE.getValue());
            // When mIsReplace is 0 a new chat activity is pushed; any other value replaces the
            // current activity.
            if (mIsReplace == 0) {
                ActivityHelper.toAct(getActivity(), ChatAct.class, bundle);
            } else {
                ActivityHelper.replaceAct(getActivity(), ChatAct.class, bundle);
            }
            // Pops this fragment without animation. When the config does not ask to return to the
            // previous activity, the whole fragment stack is cleared as well.
            FragmentHelper.setNoAnminpopBack(getActivity());
            /** 是否需要跳转到上一个Activity */
            if (!ClientConfigInfo.isBackToLastAct()) {
                FragmentHelper.cleanAllFragement(getActivity());
            }
        } else if (v == informationView.getAddfridentButton()) {//添加好友
            bundle.putString(BOUND_PERSONID, mUserIdString);
            bundle.putString("name", mLoginUserInfo.getName());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.contact_person_card));
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, new FriendAddValidateFragement(), bundle);
        } else if (v == informationView.getTopbar().getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == informationView.getTopbar().getRight_btn()) {
            Bundle rightBundle = new Bundle();
            rightBundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.back));
            rightBundle.putInt(BOUND_RESOURCEID, mFramelayoutId);
            EditInformationFragment editInformationFragment = new EditInformationFragment();
            FragmentHelper.showFrag(getActivity(), mFramelayoutId, editInformationFragment, rightBundle);
        } else if (v == informationView.getPhone_itemview()) {//座机
            // Both number rows pass the text currently shown, so the dialog acts on whatever
            // initInformation last rendered.
            String mobilephone = informationView.getPhone_itemview().getMsgTextView().getText().toString();
            openSystemFunction(mobilephone);
        } else if (v == informationView.getMobile_itemview()) {//手机
            String mobilephone = informationView.getMobile_itemview().getMsgTextView().getText().toString();
            openSystemFunction(mobilephone);
        } else if (v == informationView.getFaceImage()) {//头像
            // Ignores rapid repeat taps. It passes the avatar's on-screen position and size and
            // the window height to the viewer, then suppresses the activity transition with
            // overridePendingTransition(0, 0).
            if (!CommonUtils.isFastDoubleClick()) {
                int locationXY[] = new int[2];
                v.getLocationOnScreen(locationXY);
                bundle.putInt("locationX", locationXY[0]);
                bundle.putInt("locationY", locationXY[1]);
                bundle.putInt("width", v.getWidth());
                bundle.putInt("height", v.getHeight());
                bundle.putInt("maxY", DensityUtil.getWindowHeight(getActivity()));
                bundle.putInt("minY", v.getHeight());
                // The image URL is built from the argument id, not from the row's userId.
                String imgPath = ConfigUtil.getUserIdImgUrl(true, mUserIdString);
                bundle.putString(HeadImageShowerActivity.key_origin_Imageurl, imgPath);
                bundle.putString("userId", mUserIdString);
                bundle.putString("userName", mLoginUserInfo.getName());
                ActivityHelper.toAct(getActivity(), HeadImageShowerActivity.class, bundle);
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 短信或者拨打电话
     *
     * @param mobilephone 电话号码
     */
    private void openSystemFunction(final String mobilephone) {
        // The dialog is built for a number and reused on later calls with the same number.
        if (mSelectContactDialog == null || !mobilephone.equals(mSelectContactPhone)) {
            mSelectContactPhone = mobilephone;
            BottomSelectView parentView = new BottomSelectView(getActivity());
            parentView.setContentGravity(13);
            List<String> names = new ArrayList<String>();
            names.add(getString(R.string.send_sms));
            names.add(getString(R.string.system_call));
            names.add(getString(R.string.copy));
            names.add(getString(R.string.save_to_adress));
            // The handler identifies the chosen item by comparing the clicked view's tag with the
            // same label strings.
            parentView.addSelectItem(names, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getString(R.string.send_sms))) {
                        // An empty number shows a toast instead of opening the SMS screen.
                        if (!mobilephone.equals("")) {
                            Uri smsUri = Uri.parse("smsto:" + mobilephone);
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                            smsIntent.putExtra("sms_body", "");
                            getActivity().startActivity(smsIntent);
                        } else {
                            ToastUtils.show(getActivity(), "无法发送短信，该用户号码为空！");
                        }
                    } else if (v.getTag().equals(getString(R.string.system_call))) {
                        if (!mobilephone.equals("")) {
                            // ACTION_CALL can throw, for example without call permission; the
                            // failure is reported with a toast.
                            try {
                                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobilephone));
                                startActivity(intentPhone);
                            } catch (Exception e) {
                                ToastUtils.show(getActivity(), "打开拨号界面失败");
                            }
                        } else {
                            ToastUtils.show(getActivity(), "无法拨号，该用户号码为空！");
                        }
                    } else if (v.getTag().equals(getString(R.string.copy))) {
                        ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                        clip.setText(mobilephone);
                    } else if (v.getTag().equals(getString(R.string.save_to_adress))) {
                        // Opens the system insert-contact screen with the number under the "phone"
                        // extra, using request code 1.
                        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                        intent.putExtra("phone", mobilephone);
                        getActivity().startActivityForResult(intent, 1);
                    }
                    // Each item dismisses the dialog after it acts. The field is assigned below,
                    // before the dialog can be shown.
                    mSelectContactDialog.dismiss();
                }
            });
            mSelectContactDialog = new ChatBaseDialog(getActivity(), true, true);
            mSelectContactDialog.setListDialogAnim(0);
            mSelectContactDialog.setListDialogGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mSelectContactDialog.setBodyView(parentView);
        }
        mSelectContactDialog.showListDialog();
    }

    /**
     * Handles three message types. "getUserMd5" returns early, and "getUser" then also reaches the
     * "reflesh_userinfo" check, which cannot match the same type.
     */
    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // Only a non-empty server digest that differs from the local one triggers a full request
        // with a null digest. Example: server "a1" against local "b2" sends a request; an empty
        // server value does nothing.
        if (type.equals("getUserMd5")) {
            BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
            JSONObject data = (JSONObject) mReceiveMode.getData();
            if (data == null) {
                return;
            }
            String serverMD5 = data.getString("md5");
            if (StringUtils.isNotEmpty(serverMD5)) {
                String md5 = mLoginUserInfo.getMd5();
                if (!serverMD5.equals(md5)) {
                    SocketMessageUtil.sendGetUserMessage(mUserIdString, null);
                }
            }
            return;
        } else if (type.equals("getUser")) {
            // Refreshes mLoginUserPermission and the row from the database before the reply
            // replaces mLoginUserInfo.
            getSelfInformation();
            BaseReceiveMode baseReceiveMode = (BaseReceiveMode) mode;
            // Collects the reply's departments and a position title for initInformation; it stays
            // empty when mode is null.
            CorporationDepartment cd = new CorporationDepartment();
            if (mode != null) {
                JSONObject data = (JSONObject) ((BaseReceiveMode) mode).getData();
                /** 用户的详细信息 */
                mLoginUserInfo = JSON.toJavaObject(data, Colleague.class);
                // A missing "talk" key counts as allowed. A false value disables both buttons, and
                // the flag is stored as permission 0 or 1 under mUserIdString, creating a
                // permission object when none exists. A true value does not re-enable the buttons.
                boolean talk = true;
                if (data.containsKey("talk")) {
                    talk = data.getBoolean("talk");
                }
                if (!talk) {
                    informationView.getAddfridentButton().setEnabled(false);
                    informationView.getAddfridentButton().setBackgroundColor(Color.parseColor("#cecfda"));
                    informationView.getSendMessageButton().setEnabled(false);
                    informationView.getSendMessageButton().setBackgroundColor(Color.parseColor("#cecfda"));
                    /** 保存聊天权限 */
                    ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(mUserIdString);
                    if (permission != null) {
                        permission.setTalkPermission(0);
                        ColleaguePermissionUtil.updateColleaguePermission(mUserIdString, permission);
                    } else {
                        ColleaguePermission newPermission = new ColleaguePermission();
                        newPermission.setTalkPermission(0);
                        ColleaguePermissionUtil.updateColleaguePermission(mUserIdString, newPermission);
                    }
                } else {
                    /** 保存聊天权限 */
                    ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(mUserIdString);
                    if (permission != null) {
                        permission.setTalkPermission(1);
                        ColleaguePermissionUtil.updateColleaguePermission(mUserIdString, permission);
                    } else {
                        ColleaguePermission newPermission = new ColleaguePermission();
                        newPermission.setTalkPermission(1);
                        ColleaguePermissionUtil.updateColleaguePermission(mUserIdString, newPermission);
                    }
                }
                /** 获取用户的部门信息 */
                JSONArray departmentsArr = data.getJSONArray("position");
                List<Department> departments = new ArrayList<Department>();
                for (int i = 0; i < departmentsArr.size(); i++) {
					/* 获取部门信息 */
                    JSONObject departmentObject = (JSONObject) departmentsArr.get(i);
                    Department department = JSON.toJavaObject(departmentObject, Department.class);
                    departments.add(department);
                    /** 获取部门职称 */
                    cd.setDepartmentPosition(departmentObject.getString("position"));
                    DepartmentUtil.insertDepartment(department.getDepartmentId(), department.getCorpId(), department.getCorpId(), department.getName(), "", 0);
                    // The colleague row is inserted and then updated only when the reply has a
                    // head image and a cached row had been drawn; this repeats once per
                    // department.
                    if (mLoginUserInfo != null && mLoginUserInfo.getHeadImg() != null) {
                        if (mOldHeadImgString != null) {
                            ColleagueUtil.insertColleague(mLoginUserInfo.getUserId(), mLoginUserInfo.getName(), mLoginUserInfo.getMobile(),
                                    mLoginUserInfo.getEmail(), mLoginUserInfo.getTelephone(), mLoginUserInfo.getSignature(), mLoginUserInfo.getFullPY(), mLoginUserInfo.getShortPY(), mLoginUserInfo.getHeadImg(), mLoginUserInfo.getSex(), mLoginUserInfo.getMd5());
                            ColleagueUtil.updateColleague(mLoginUserInfo.getUserId(), mLoginUserInfo);
                        }
                    }
                    DepartmentColleagueUtil.insertDepartmentColleague(department.getDepartmentId(), cd.getDepartmentPosition(), mLoginUserInfo.getUserId(), 0);
                }
                cd.setDepartments(departments);
            }
            // Reloads the avatar and broadcasts "modHead" only when a previous head image was
            // recorded and the new one differs, e.g. "x.png" changing to "y.png".
            if (mLoginUserInfo != null && mLoginUserInfo.getHeadImg() != null) {
                if (mOldHeadImgString != null && !mLoginUserInfo.getHeadImg().equals(mOldHeadImgString)) {
                    String url = ConfigUtil.getUserIdImgUrl(true, mLoginUserInfo.getUserId());
                    HeadImageUtils.reloadImage(getActivity(), mLoginUserInfo.getUserId(), url, mLoginUserInfo.getHeadImg());
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), "modHead", null);
                }
            }
            // Redraws with the reply's data and the collected departments.
            informationView.initInformation(mLoginUserInfo, cd);
        }
        // Rereads the database and reloads the avatar when a non-empty URL is produced, then
        // redraws without department info.
        if (type.equals("reflesh_userinfo")) {
            getSelfInformation();
            String url = ConfigUtil.getUserIdImgUrl(true, mLoginUserInfo.getUserId());
            if (!url.isEmpty()) {
                HeadImageUtils.reloadImage(getActivity(), url, mLoginUserInfo.getUserId(), mLoginUserInfo.getHeadImg());
            }
            informationView.initInformation(mLoginUserInfo, null);
        }
    }


}
