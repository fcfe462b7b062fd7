package com.ixlaren.addressBook.handler;

import com.google.inject.Inject;
import com.ixlaren.addressBook.service.GroupService;

/**
 * Base of the handlers of the group requests the server pushes: the session time is updated
 * first, then receiveMessage changes the stored groups.
 */
public abstract class BaseGroupHandler extends JimSessionTimeUpdateHandler {

    @Inject
    GroupService groupService;
}
