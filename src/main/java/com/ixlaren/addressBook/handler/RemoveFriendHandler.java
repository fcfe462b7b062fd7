package com.ixlaren.addressBook.handler;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.UserRelation;
import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.addressBook.service.UserRelationService;

/**
 * 删除好友
 */
public class RemoveFriendHandler {

    /**
     * After the server removed the friend: the friend relation goes from this device too.
     */
    public static void localRemoveFriendBiz(String requestId, SyncBiz syncBiz, String userId, String userName) {
        InternalJim.getInstance().getInstance(UserRelationService.class).deleteRelation(userId, UserRelation.RelationShip.Friend);
    }
}
