/*
 * Passes each InvitationService call straight to the injected InvitationDao with no checks of its
 * own, so null or unknown ids behave as the DAO makes them.
 */
package com.ixlaren.addressBook.service.impl;

import com.google.inject.Inject;
import com.ixlaren.addressBook.dao.InvitationDao;
import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.addressBook.service.InvitationService;

public class InvitationServiceImpl implements InvitationService {

    @Inject
    InvitationDao invitationDao;

    @Override
    public Invitation getByMsgId(String msgId) {
        return invitationDao.getByMsgId(msgId);
    }

    @Override
    public Invitation create(Invitation invitation) {
        // Returns the DAO's result, not the argument, so callers should use the returned
        // invitation.
        return invitationDao.create(invitation);
    }

    @Override
    public void deleteByInvitationId(String invitationId) {
        invitationDao.deleteByInvitationId(invitationId);
    }
}
