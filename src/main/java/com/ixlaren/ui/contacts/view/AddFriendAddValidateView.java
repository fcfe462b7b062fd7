/*
 * Screen for sending a friend request with a short validation message. After construction,
 * initData must be called to fill in the target's name, avatar and department path, prefill the
 * message with the current user's name, and set up a 30-character counter. Tapping the right
 * top-bar button checks the connection, sends the request over the socket, and records it locally
 * as a sent request. Tapping the left button, or a successful send, pops the fragment.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.HelloColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

public class AddFriendAddValidateView extends LinearLayout implements
        View.OnClickListener {
    private TopNavigationBarView mTopbar;
    private EditText addValidateMsgEditText;
    private TextView tv_username;
    private TextView tv_signature;
    private CircleImageView img_userimg;
    private TextView remaindeSigntureTextView;
    /**
     * Target user id and name kept by initData for the send handler and for saveSendToData. Both
     * stay null until initData runs.
     */
    private String userId;
    private String name;


    public AddFriendAddValidateView(Context context) {
        this(context, null);
    }

    public AddFriendAddValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.tab_contacts_add_validate, this, true);
        mTopbar = (TopNavigationBarView) findViewById(R.id.tab_validate_topbar);
        addValidateMsgEditText = (EditText) findViewById(R.id.et_addvalidate_msg);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        img_userimg = (CircleImageView) findViewById(R.id.img_userimg);
        remaindeSigntureTextView = (TextView) findViewById(R.id.tv_remainde);
    }

    public void initData(String userId, String name, String backDesc) {

        // Passes "发送" ("send") as the right-button label, which onClick treats as the send action.
        mTopbar.initView(backDesc, R.drawable.public_topbar_back_arrow,
                0, getResources().getString(R.string.addfrend_validate), "发送", 0,
                0);
        // Looks up the target's departments by joining the Department and DepartmentColleague
        // tables on departmentId, filtered by this userId.
        List<Department> mDepartmentList = DbUtil.queryDataThroughTwoTable(Department.class, DbTableUtil
                        .getTableName(Department.class),
                DbTableUtil.getTableName(DepartmentColleague.class),
                "departmentId", "userId", userId);
        setDepartment(mDepartmentList);
        UserInfo userInfo = ColleagueUtil.getUserInfo(getContext());
        tv_username.setText(name);
        addValidateMsgEditText.setText("我是" + userInfo.getName() + ",申请添加您为好友");

        // The avatar is loaded only when both id and name are present. Otherwise the image view
        // keeps its default.
        if (userId != null && name != null) {
            fillPic(userId, name, img_userimg);
        }
        this.userId = userId;
        this.name = name;
        int Signture_MAX_COUNT = 30;
        //初始化个性签名最大输入字数
        String text = String.format(getContext().getString(com.app.coreutillib.R.string.can_input),
                addValidateMsgEditText.getText().length(), Signture_MAX_COUNT);
        remaindeSigntureTextView.setText(text);

        // The helper caps the message at 30 characters and keeps the counter view updated as the
        // text changes.
        TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(addValidateMsgEditText, Signture_MAX_COUNT);
        signtrueLimit.setNoticeTextView(remaindeSigntureTextView);
    }


    private void initListener() {
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
    }

    /**
     * Joins department names with '/', so Sales and East show as "Sales/East". An empty list
     * clears the signature line.
     */
    private void setDepartment(List<Department> mDepartmentList) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mDepartmentList.size(); i++) {
            String name = mDepartmentList.get(i).getName();
            sb.append(name);
            if (i != mDepartmentList.size() - 1) {
                sb.append("/");
            }
        }
        tv_signature.setText(sb.toString());

    }

    protected void fillPic(String userId, String name, ImageView storeImg) {
        String avatar = ConfigUtil.getUserIdImgUrl(true, userId);
        UserHeadImageUtils.loadUserHead(getContext(),
                avatar, name, storeImg);
    }

    @Override
    public void onClick(View v) {
        if (v == mTopbar.getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getContext());
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }
        // When there is no connection, nothing is sent and the screen stays open. The keyboard is
        // hidden in both cases.
        if (v == mTopbar.getRight_btn()) {
            // 发送 添加好友 请求
            boolean isConnectOk = HttpMessageUtil.checkConnect(getContext(), true);
            if (isConnectOk) {
                ToastUtils.show(getContext(), "已发送");
                // The text is read when the button is tapped, so any edits the user made to the
                // prefilled message are sent.
                SocketMessageUtil.sendAddFriendMessage(userId, addValidateMsgEditText.getText().toString());
                saveSendToData();
                FragmentHelper.popBackFragment((FragmentActivity) getContext());
            }

            KeyboardUtils.hideSoftInput(getContext());

        }
    }

    /**
     * Keeps one local sent-request record per target. Any existing record that querySameData
     * reports, meaning any id other than "-1", is deleted before the new one is inserted.
     */
    private void saveSendToData() {
        String time = TimeUtils.getCurrDateString();
        // Turns the current date string back into a long, which is then stored as text together
        // with the message, a value of 0 and the sent type.
        long parsetime = TimeUtils.getStringToDate(time);
        String autoid = HelloColleagueUtil.querySameData(userId, AddFriendsAction.TYPE_BY_SEND);
        if (!autoid.equals("-1")) {
            HelloColleagueUtil.deleteHelloColleague(autoid);
        }
        HelloColleagueUtil.insertHelloColleague("", userId, name, "" + addValidateMsgEditText.getText(), parsetime + "", 0, AddFriendsAction.TYPE_BY_SEND);
    }

}
