package com.ixlaren.addressBook.service;

import com.ixlaren.addressBook.model.Invitation;

/**
 * The friend requests stored on this device.
 */
public interface InvitationService {

    Invitation getByMsgId(String msgId);

    Invitation create(Invitation invitation);

    void deleteByInvitationId(String invitationId);
}
