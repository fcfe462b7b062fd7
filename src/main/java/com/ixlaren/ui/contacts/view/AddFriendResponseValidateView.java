/*
 * Screen for reviewing a received friend request stored as a HelloColleague record. initData must
 * be called first: it shows the sender's avatar, name and message, and chooses whether the accept
 * and refuse buttons appear based on the record's status and des fields. Accepting or refusing
 * sends the matching socket message using the record's server message id. It then broadcasts
 * GET_CHAT_ID with the record and pops the fragment. Tapping the person area opens the sender's
 * profile instead.
 */
package com.ixlaren.ui.contacts.view;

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

public class AddFriendResponseValidateView extends LinearLayout implements View.OnClickListener {

    private TopNavigationBarView mTopbar;
    /**
     * Sender name, id and message copied from the record in initData. They stay null if initData
     * gets a null record.
     */
    private String froName;
    private String frommId;
    private String frommMessage;
    private TextView additional_textView;
    private TextView tab_validate_response_username;
    private TextView tab_validate_response_signature;
    private CircleImageView img_userimg;
    private Button tab_validate_response_refuse_button, tab_validate_response_agree_button;
    /**
     * Kept so that the accept and refuse handlers can reach the server message id and pass the
     * record along in the broadcast.
     */
    private HelloColleague mHelloColleague;
    private RelativeLayout tab_validate_response_person_details;
    private TextView response_tips;


    public AddFriendResponseValidateView(Context context) {
        this(context, null);
    }

    public AddFriendResponseValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();

    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_addfriends_handle_validate, this,
                true);
        mTopbar = (TopNavigationBarView) findViewById(R.id.tab_validate_response_topbar);
        img_userimg = (CircleImageView) findViewById(R.id.tab_validate_response_userimg);
        tab_validate_response_username = (TextView) findViewById(R.id.tab_validate_response_username);
        tab_validate_response_signature = (TextView) findViewById(R.id.tab_validate_response_signature);
        additional_textView = (TextView) findViewById(R.id.additional_textView);
        tab_validate_response_refuse_button = (Button) findViewById(R.id.tab_validate_response_refuse_button);
        tab_validate_response_agree_button = (Button) findViewById(R.id.tab_validate_response_agree_button);
        tab_validate_response_person_details = (RelativeLayout) findViewById(R.id.tab_validate_response_person_details);
        response_tips = (TextView) findViewById(R.id.response_tips);
    }

    public void initData(String backDesc, HelloColleague mHelloColleague) {
        // The right label is empty, and no listener is set on the right button, so the top bar
        // only offers Back.
        mTopbar.initView(backDesc, R.drawable.public_topbar_back_arrow,
                0, getResources().getString(R.string.validate_friend_application), "", 0,
                0);
        this.mHelloColleague = mHelloColleague;

        if (mHelloColleague != null) {
            froName = mHelloColleague.getTargetName();
            frommId = mHelloColleague.getTargetId();
            frommMessage = mHelloColleague.getMessage();
            UserHeadImageUtils.loadUserHead(this.getContext(),
                    ConfigUtil.getUserIdImgUrl(true, frommId), froName,
                    img_userimg);
            tab_validate_response_username.setText(froName);
            additional_textView.setText(frommMessage);
            // status 0 with des 0 hides both buttons and shows no tip. Status 1 shows the accepted
            // tip, and status 2 shows the refused tip. Any other combination leaves both buttons
            // visible so the user can answer.
            if (mHelloColleague.getStatus() == 0 && mHelloColleague.getDes() == 0) {
                tab_validate_response_refuse_button.setVisibility(View.GONE);
                tab_validate_response_agree_button.setVisibility(View.GONE);
            } else if (mHelloColleague.getStatus() == 1) {
                tab_validate_response_refuse_button.setVisibility(View.GONE);
                tab_validate_response_agree_button.setVisibility(View.GONE);
                // Tips are only ever made visible here and are never hidden again, so they depend
                // on the layout starting with them hidden.
                response_tips.setVisibility(View.VISIBLE);
                response_tips.setText("已同意该申请");
            } else if (mHelloColleague.getStatus() == 2) {
                tab_validate_response_refuse_button.setVisibility(View.GONE);
                tab_validate_response_agree_button.setVisibility(View.GONE);
                response_tips.setVisibility(View.VISIBLE);
                response_tips.setText("已拒绝该申请");
            }
        }

    }


    private void initListener() {
        tab_validate_response_refuse_button.setOnClickListener(this);
        tab_validate_response_agree_button.setOnClickListener(this);

        mTopbar.getLeft_btn().setOnClickListener(this);
        tab_validate_response_person_details.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        // The refuse and agree branches need the record given to initData, because both read its
        // server message id.
        if (view == tab_validate_response_refuse_button) {
            // The second argument is sent as an empty string, so a refusal carries no reason text.
            SocketMessageUtil.sendRefuseFriendMessage(mHelloColleague.getMesSvrId(), "");
            // The refuse and agree branches send the same GET_CHAT_ID broadcast. Only the socket
            // message sent before it differs.
            BusinessBroadcastUtils.sendBroadcast(getContext(), MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue(), mHelloColleague);
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        } else if (view == tab_validate_response_agree_button) {
            SocketMessageUtil.sendAcceptFriendMessage(mHelloColleague.getMesSvrId());
            BusinessBroadcastUtils.sendBroadcast(getContext(), MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue(), mHelloColleague);
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        } else if (view == mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment((FragmentActivity) getContext());
        } else if (view == tab_validate_response_person_details) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", frommId);
            bundle.putString("backDesc", getResources().getString(R.string.validate_friend_application));
            bundle.putInt("relation", 0);
            FragmentHelper.showFrag(((FragmentActivity) getContext()), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
        }
    }

}
