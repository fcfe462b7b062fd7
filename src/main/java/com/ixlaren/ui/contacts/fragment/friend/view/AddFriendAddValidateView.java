/*
 * A LinearLayout screen for composing a friend request to one user. Construction inflates the
 * layout and wires the top bar's two buttons, then initData fills the screen with the target's
 * departments, avatar and name, and a prefilled message capped at 30 characters. The right button
 * sends the message over the socket, records it locally through saveSendToData, and pops the
 * fragment; the left button hides the keyboard and pops after a delay. initData must run before
 * the right button is used, because sending and saving read the user id and name it stores.
 */
package com.ixlaren.ui.contacts.fragment.friend.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

/**
 * <p>
 * 添加好友时的请求界面
 */
public class AddFriendAddValidateView extends LinearLayout implements View.OnClickListener{

    /** 导航条 **/
    private TopNavigationBarView mTopbar;
    /** 验证信息 **/
    private EditText mAddValidateEditText;
    /** 提示剩余字数 **/
    private TextView mRemainderTextView;
    /** 人物头像 **/
    private CircleImageView mUserImageView;
    /** 昵称 **/
    private TextView mUserNameTextView;
    /** 签名 **/
    private TextView mSignatureTextView;
    //用户id
    private String mUserIdString;
    //用户昵称
    private String mUameString;

    
    /**
     * Delegates with null attrs so both constructors inflate and bind listeners the same way.
     */
    public AddFriendAddValidateView(Context context) {
        this(context,null);
    }

    public AddFriendAddValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before initListener, because the listeners are set on mTopbar, which
        // is assigned only after inflation.
        initView();
        initListener();
    }
    
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_add_validate,this, true);
        
        mTopbar = (TopNavigationBarView)findViewById(R.id.tab_validate_topbar);
        mAddValidateEditText = (EditText)findViewById(R.id.et_addvalidate_msg);
        mUserNameTextView = (TextView)findViewById(R.id.tv_username);
        mSignatureTextView = (TextView)findViewById(R.id.tv_signature);
        mUserImageView = (CircleImageView)findViewById(R.id.img_userimg);
        mRemainderTextView = (TextView)findViewById(R.id.tv_remainde);
    }

    public void initData(String userId,String name,String backDesc){
        mTopbar.initView(backDesc,  R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.addfrend_validate), "发送", 0, 0);

        // Joins Department with DepartmentColleague on departmentId, filtered by userId, to get
        // the departments the target user belongs to.
        List<Department> mDepartmentList = DbUtil.queryDataThroughTwoTable(Department.class,DbTableUtil.getTableName(Department.class),
                DbTableUtil.getTableName(DepartmentColleague.class),"departmentId","userId",userId);

        setDepartment(mDepartmentList);
        //获取登录用户信息
        UserInfo userInfo = ColleagueUtil.getUserInfo(getContext());
        mUserNameTextView.setText(name);

        // The prefilled message uses the logged-in user's name from ColleagueUtil, not the
        // target's, so the request reads as coming from the sender.
        mAddValidateEditText.setText("我是" + userInfo.getName() +",申请添加您为好友");
        // The avatar is loaded only when both id and name are present; otherwise the image view
        // keeps its layout default.
        if(userId != null && name != null){
            String avatar = ConfigUtil.getUserIdImgUrl(true, userId);
            UserHeadImageUtils.loadUserHead(getContext(), userId, avatar, name, mUserImageView);
        }
        this.mUserIdString = userId;
        this.mUameString = name;

        //剩余可输入的字数
        final int Signture_MAX_COUNT = 30; //字
        // The counter is seeded from the prefilled text's length before the limiter is attached,
        // so it is correct before the user types anything.
        String hintMsg = String.format(getContext().getString(com.app.coreutillib.R.string.can_input),
                mAddValidateEditText.getText().length(), Signture_MAX_COUNT);
        mRemainderTextView.setText(hintMsg);
        TextViewLimitInputUtils signtrueLimit = new TextViewLimitInputUtils(mAddValidateEditText, Signture_MAX_COUNT);
        signtrueLimit.setNoticeTextView(mRemainderTextView);

        // Places the cursor after the prefilled text so typing appends to it.
        mAddValidateEditText.setSelection(mAddValidateEditText.getText().length());

        // Focus and the soft keyboard are requested 500 ms later on the view's message queue, not
        // during initData itself.
        mAddValidateEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAddValidateEditText.requestFocus();
                KeyboardUtils.showSoftInput(getContext(),mAddValidateEditText);
            }
        },500);
    }
    
    private void initListener(){
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
    }
    
    /**
     * Joins department names with "/", so ["Sales","East"] gives "Sales/East" and an empty list
     * gives an empty signature line.
     */
    private void setDepartment(List<Department> mDepartmentList){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mDepartmentList.size(); i++) {
            String name = mDepartmentList.get(i).getName();
            sb.append(name);
            // Skips the separator after the last name so the result has no trailing slash.
            if (i != mDepartmentList.size() - 1) {
                sb.append("/");
            }
        }
        mSignatureTextView.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        if(v == mTopbar.getLeft_btn()){
            // Hides the keyboard first and pops 500 ms later; the cast requires the hosting
            // context to be a FragmentActivity.
            KeyboardUtils.hideSoftInput(getContext());
            mTopbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentHelper.popBackFragment( (FragmentActivity) getContext());
                }
            },500);
        }
        if(v == mTopbar.getRight_btn()) {
            // If the connection check fails, nothing is sent or saved and the screen stays open;
            // the keyboard is hidden in both cases.
            boolean isConnectOk = HttpMessageUtil.checkConnect(getContext(), true);
            if (isConnectOk) {
                ToastUtils.show(getContext(),"已发送");
                SocketMessageUtil.sendAddFriendMessage(mUserIdString,mAddValidateEditText.getText().toString());
                saveSendToData();
                FragmentHelper.popBackFragment((FragmentActivity) getContext());
            }
            KeyboardUtils.hideSoftInput(getContext());
        }
    }

    /**
     * 保存发送的对语数据到数据库
     */
    private void saveSendToData(){
        // Parses the current date string back to a timestamp, which the insert stores as its
        // decimal string.
        String time = TimeUtils.getCurrDateString();
        long parsetime = TimeUtils.getStringToDate(time);
        // querySameData yields "-1" when no sent record exists for this user; otherwise that
        // record is deleted first, so resending replaces it rather than adding a second.
        String autoid = HelloColleagueUtil.querySameData(mUserIdString, AddFriendsAction.TYPE_BY_SEND);
        if(!autoid.equals("-1")){ //已存在，删除
            HelloColleagueUtil.deleteHelloColleague(autoid);
        }
        //新增
        HelloColleagueUtil.insertHelloColleague("", mUserIdString, mUameString, ""+mAddValidateEditText.getText(), ""+parsetime, 0, AddFriendsAction.TYPE_BY_SEND);
    }
}
