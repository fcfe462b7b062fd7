package com.ixlaren.ui.contacts.fragment.friend.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

/**
 * This screen shows a received friend request, with agree and refuse actions and a link to the
 * applicant's profile.
 */
public class AddFriendResponseValidateView extends LinearLayout implements View.OnClickListener{

    /** 导航条 **/
    private TopNavigationBarView mTopbar;
    /** 人物头像 **/
    private CircleImageView mUserImageView;
    /** 验证名称 **/
    private TextView mValidateUsernameTextView;
    /** 附加 **/
    private TextView mNoticeTextView;
    /** 拒绝按钮 **/
    private Button mRefuseButton;
    /** 同意按钮 **/
    private Button mAgreeButton;
    //申请者昵称
    private String mApplyNameString;
    //消息内容
    private String mNoticeMessageString;
    /** 人个详情的点击区域 **/
    private RelativeLayout mPersonInfoLayout;
    /** 验证提示文字 **/
    private TextView mValidateTextView;
    //申请好友的fromId
    private String frommId;
    //申请存储数据
    private HelloColleague mHelloColleague;

    public AddFriendResponseValidateView(Context context) {
        this(context,null);
    }

    /**
     * Binding happens before listeners are attached, because initListener uses the buttons and
     * layout assigned in initView.
     */
    public AddFriendResponseValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }
    
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_addfriends_handle_validate,this, true);
        
        mTopbar = (TopNavigationBarView)findViewById(R.id.tab_validate_response_topbar);
        mUserImageView = (CircleImageView)findViewById(R.id.tab_validate_response_userimg);
        mValidateUsernameTextView = (TextView)findViewById(R.id.tab_validate_response_username);
        mNoticeTextView = (TextView)findViewById(R.id.additional_textView);
        mRefuseButton = (Button)findViewById(R.id.tab_validate_response_refuse_button);
        mAgreeButton = (Button)findViewById(R.id.tab_validate_response_agree_button);
        mPersonInfoLayout = (RelativeLayout)findViewById(R.id.tab_validate_response_person_details);
        mValidateTextView = (TextView)findViewById(R.id.response_tips);
    }

    /**
     * If the record is null, the text fields stay empty and the buttons keep their layout
     * visibility.
     */
    public void initData(String title,HelloColleague mHelloColleague){
        mTopbar.initView(title,  R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.validate_friend_application), "", 0, 0);
        this.mHelloColleague = mHelloColleague;
        if(mHelloColleague!=null){
            mApplyNameString = mHelloColleague.getTargetName();
            frommId = mHelloColleague.getTargetId();
            mNoticeMessageString = mHelloColleague.getMessage();
            String avatar = ConfigUtil.getUserIdImgUrl(true, frommId);
            UserHeadImageUtils.loadUserHead(getContext(), frommId, avatar, mApplyNameString, mUserImageView);
            mValidateUsernameTextView.setText(mApplyNameString);
            mNoticeTextView.setText(mNoticeMessageString);

            // Status 1 means agreed and status 2 means refused; each replaces the buttons with a
            // tip. Status 0 with des 0 hides the buttons without a tip. Any other combination
            // leaves both buttons visible.
            if(mHelloColleague.getStatus() == 0 && mHelloColleague.getDes() == 0){
                mRefuseButton.setVisibility(GONE);
                mAgreeButton.setVisibility(GONE);
            }else if(mHelloColleague.getStatus() == 1){
                mRefuseButton.setVisibility(GONE);
                mAgreeButton.setVisibility(GONE);
                mValidateTextView.setVisibility(VISIBLE);
                mValidateTextView.setText("已同意该申请");
            }else if(mHelloColleague.getStatus() == 2){
                mRefuseButton.setVisibility(GONE);
                mAgreeButton.setVisibility(GONE);
                mValidateTextView.setVisibility(VISIBLE);
                mValidateTextView.setText("已拒绝该申请");
            }
        }
    }
    
    private void initListener(){
        mRefuseButton.setOnClickListener(this);
        mAgreeButton.setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        mPersonInfoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == mRefuseButton){
            // Refuse and agree both broadcast the same record under GET_CHAT_ID after sending, and
            // then leave this screen.
            SocketMessageUtil.sendRefuseFriendMessage(mHelloColleague.getMesSvrId(),"");
            BusinessBroadcastUtils.sendBroadcast(getContext(), MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue(), mHelloColleague);
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }else if(view == mAgreeButton){
            SocketMessageUtil.sendAcceptFriendMessage(mHelloColleague.getMesSvrId());
            BusinessBroadcastUtils.sendBroadcast(getContext(), MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue(), mHelloColleague);
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }else if(view == mTopbar.getLeft_btn()){
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        }else if(view == mPersonInfoLayout){
            // Profile arguments: the applicant id, a back label taken from this screen's title,
            // and relation 0. The profile is shown over main_fragment_layout without popping this
            // view.
            Bundle bundle = new Bundle();
            bundle.putString("userId", frommId);
            bundle.putString("backDesc", getResources().getString(R.string.validate_friend_application));
            bundle.putInt("relation",0);
            FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
        }
    }  
    
}
