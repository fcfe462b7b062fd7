package com.ixlaren.addressBook.dao;

import com.ixlaren.addressBook.model.Invitation;

/**
 * Stored friend requests, one per other user.
 */
public interface InvitationDao {

    Invitation getByMsgId(String msgId);

    Invitation getByInvitationId(String invitationId);

    void deleteByInvitationId(String invitationId);

    Invitation create(Invitation invitation);
}
