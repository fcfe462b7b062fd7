package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.response.ServerGroup;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

/**
 * Base of the mappers that turn a group change the user made into the server event it stands for.
 */
public abstract class ServerGroupMapper<T> extends AbstractMapper<T, ServerRequestAction> {

    protected GroupService groupService = getService(GroupService.class);

    /**
     * The change is the current user's, made now; it has no server id yet.
     */
    protected void setBaseServerGroup(ServerGroup serverGroup) {
        serverGroup.setId(null);
        serverGroup.setTime(System.currentTimeMillis());
        serverGroup.setUserId(TempStatus.get().getUserId());
        serverGroup.setUserName(TempStatus.get().getUserName());
    }
}
