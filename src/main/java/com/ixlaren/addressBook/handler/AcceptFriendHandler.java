/*
 * Applies an accepted friend request to this device's store. The inviter's name is saved first,
 * then a Friend relation to that user is created, and last the stored invitation from that user is
 * deleted. The DAO and both services come from the single InternalJim instance.
 */
package com.ixlaren.addressBook.handler;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.dao.UserDao;
import com.ixlaren.addressBook.model.UserRelation;
import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.addressBook.service.InvitationService;
import com.ixlaren.addressBook.service.UserRelationService;

/**
 * 接受好友请求
 */
public class AcceptFriendHandler {

    /**
     * After the server accepted: the inviting user becomes a friend and the invitation is done.
     */
    public static void localAcceptFriendBiz(String requestId, SyncBiz syncBiz, String invitationId, String invitationName) {
        InternalJim jim = InternalJim.getInstance();
        jim.getInstance(UserDao.class).saveOrUpdateName(invitationId, invitationName);
        UserRelation relation = new UserRelation();
        relation.setUserId(invitationId);
        // Friend is already UserRelation's default, but setting it here keeps the created relation
        // a friendship whatever that default becomes.
        relation.setRelationShip(UserRelation.RelationShip.Friend);
        jim.getInstance(UserRelationService.class).create(relation);
        // Deletion is keyed on the other user's id, not on requestId, so every invitation stored
        // for that user goes.
        jim.getInstance(InvitationService.class).deleteByInvitationId(invitationId);
    }
}
