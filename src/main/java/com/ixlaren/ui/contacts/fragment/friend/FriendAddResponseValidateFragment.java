/*
 * Shows a received friend request in a validation view and handles its refusal. A GET_CHAT_ID
 * broadcast must arrive first to store the other user's targetId. When a "refuseFriend" broadcast
 * then reports code "0000", the user's own sent request to that person is deleted and the received
 * request is marked refused. A refresh broadcast for the new friends list follows whether or not
 * the refusal succeeded.
 */
package com.ixlaren.ui.contacts.fragment.friend;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.business.db.util.HelloColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.friend.view.AddFriendResponseValidateView;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 验证好友请求(处理添加好友)
 */
public class FriendAddResponseValidateFragment extends MyBaseFragment
{
    private AddFriendResponseValidateView addFriendResponseView;
    private String backButtonDesc;
    //对方的targetId
    private String targetId;

    @Override
    public void initFragment()
    {
        initData();
        initListener();
    }

    @Override
    protected View getRootView()
    {
        addFriendResponseView = new AddFriendResponseValidateView(getActivity());
        return addFriendResponseView;
    }

    @Override
    public void initData()
    {
        Bundle bundle = getArguments();
        // Assumes arguments were supplied. The request record and back text come from the new
        // friends list.
        HelloColleague mHelloColleague = (HelloColleague) bundle.getSerializable("HelloColleague");
        backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        if (StringUtils.isEmpty(backButtonDesc))
        {
            // Falls back to the generic back label when the caller passed no back text.
            backButtonDesc = getResources().getString(R.string.back);
        }
        addFriendResponseView.initData(backButtonDesc, mHelloColleague);
    }

    @Override
    public void initListener()
    {

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode)
    {
        if (type.equals(MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue()))
        {
            HelloColleague mHelloColleague = (HelloColleague) mode;
            // Stored for the later "refuseFriend" broadcast. The refusal handling depends on this
            // having run first.
            targetId = mHelloColleague.getTargetId();
        } else if (type.equals("refuseFriend"))
        {
            if (mode != null && mode instanceof BaseReceiveMode)
            {
                BaseReceiveMode mReceiveData = (BaseReceiveMode) mode;
                if (mReceiveData.getCode() != null)
                {
                    if (mReceiveData.getCode().equals("0000"))
                    {

                        // querySameData returns "-1" when no matching row exists. It is looked up
                        // once for the received request and once for the request sent to the same
                        // person.
                        String autoid = HelloColleagueUtil.querySameData(targetId, AddFriendsAction.TYPE_BY_RECIVE);
                        String mineAutoid = HelloColleagueUtil.querySameData(targetId, AddFriendsAction.TYPE_BY_SEND);
                        if (!mineAutoid.equals("-1"))
                        {
                            //从对方得到消息拒绝添加为好友成功之后，自己关于对方的状态应该被删除
                            HelloColleagueUtil.deleteHelloColleague(mineAutoid);
                        }
                        if (!autoid.equals("-1"))
                        {
                            ContentValues cv = new ContentValues();
                            // Only the received request is kept, with its status changed to
                            // refused, so the list can still show it.
                            cv.put("status", AddFriendsAction.REFUSE_STATUS);
                            if (!autoid.equals("-1"))
                            {
                                HelloColleagueUtil.updateHelloColleague(autoid, cv);
                            }
                        }

                    }
                }
                // Sent for any BaseReceiveMode, success or not, so FriendsNewFragment reloads its
                // list from the database.
                BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.FriendsValidateEnum.REFLESH_NEWFRIENDS_LIST.getStringValue(), null);
            }

        }

    }
}
