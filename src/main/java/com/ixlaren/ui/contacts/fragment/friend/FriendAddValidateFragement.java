/*
 * Opens the screen for sending a friend request and passes the target's user id, name and back
 * text from the arguments to the view. The view does all the work, so the listener, click and
 * broadcast methods here are empty.
 */
package com.ixlaren.ui.contacts.fragment.friend;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.friend.view.AddFriendAddValidateView;

/**
 * 发送好友请求(添加好友的时候)
 */
public class FriendAddValidateFragement extends MyBaseFragment implements View.OnClickListener
{
    private AddFriendAddValidateView addFriendView;

    @Override
    protected View getRootView()
    {
        addFriendView = new AddFriendAddValidateView(getActivity());
        return addFriendView;
    }

    @Override
    public void initFragment()
    {
        initData();
        initListener();
    }

    @Override
    public void initData()
    {
        String mUserIdString, name;
        Bundle bundle = getArguments();
        // The keys "userId" and "name" must be set by the opening screen, and arguments are
        // assumed to be present.
        mUserIdString = bundle.getString("userId");
        name = bundle.getString("name");
        String backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        if (StringUtils.isEmpty(backButtonDesc))
        {
            // Uses the generic back label when no back text was passed.
            backButtonDesc = getResources().getString(R.string.back);
        }
        addFriendView.initData(mUserIdString, name, backButtonDesc);
    }

    @Override
    public void initListener()
    {

    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode)
    {

    }

}
