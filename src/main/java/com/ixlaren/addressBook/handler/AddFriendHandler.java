package com.ixlaren.addressBook.handler;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.dao.UserDao;
import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.addressBook.service.InvitationService;

/**
 * 添加好友
 */
public class AddFriendHandler {

    /**
     * Records on this device the friend request the server accepted: an invitation to the user,
     * keyed by the server's id of the request.
     */
    public static void localAddFriendBiz(String requestId, SyncBiz syncBiz, String message, String userId, String userName) {
        InternalJim jim = InternalJim.getInstance();
        jim.getInstance(UserDao.class).saveOrUpdateName(userId, userName);
        Invitation invitation = new Invitation();
        invitation.setInvitationId(userId);
        invitation.setInvitationName(userName);
        invitation.setMsgId(syncBiz != null && syncBiz.getId() != null ? syncBiz.getId() : requestId);
        invitation.setMessage(message);
        invitation.setTime(syncBiz != null ? syncBiz.getTime() : System.currentTimeMillis());
        jim.getInstance(InvitationService.class).create(invitation);
    }
}
