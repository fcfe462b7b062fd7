/*
 * Builds a server request action for a friend-status change: the action is named by the caller's
 * request key and carries a PrimaryFriend record filled from the given user plus the current time.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.response.PrimaryFriend;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;

/**
 * 发送好友状态
 */
public class FriendChangeMapper extends AbstractMapper<FriendChangeMapper.SimpleKey, ServerRequestAction> {
    @Override
    public ServerRequestAction transform(SimpleKey simple) {
        ServerRequestAction requestAction = new ServerRequestAction(simple.requestKey);

        PrimaryFriend primaryFriend = new PrimaryFriend();
        primaryFriend.setId(null);

        primaryFriend.setTime(System.currentTimeMillis());
        primaryFriend.setUserId(simple.simpleUser.getUserId());
        primaryFriend.setName(simple.simpleUser.getUserName());

        requestAction.setParam(primaryFriend);
        return requestAction;
    }

    /**
     * Plain holder for the two inputs; both fields must be set before transform, which
     * dereferences simpleUser directly.
     */
    public static class SimpleKey {
        public String requestKey;

        public SimpleUser simpleUser;
    }
}
