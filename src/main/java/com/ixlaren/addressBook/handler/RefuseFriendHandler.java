package com.ixlaren.addressBook.handler;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.response.SyncBiz;
import com.ixlaren.addressBook.service.InvitationService;

/**
 * 拒绝好友请求
 */
public class RefuseFriendHandler {

    /**
     * After the server took the refusal: the invitation is done.
     */
    public static void localRefuseFriendBiz(String requestId, SyncBiz syncBiz, String invitationId, String invitationName, String reason) {
        InternalJim.getInstance().getInstance(InvitationService.class).deleteByInvitationId(invitationId);
    }
}
