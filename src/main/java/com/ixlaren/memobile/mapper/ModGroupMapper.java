/*
 * Builds a modGroup server request for a group known locally, taking the intro and name from the
 * stored group rather than from the request.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.request.ModGroupRequest;
import com.ixlaren.addressBook.response.ModGroup;
import com.ixlaren.memobile.event.ServerRequestAction;

/**
 * 修改组的Mapper
 */
public class ModGroupMapper extends ServerGroupMapper<ModGroupRequest> {
    @Override
    public ServerRequestAction transform(ModGroupRequest modGroupRequest) {
        String groupId = modGroupRequest.getGroupId();
        Group group = groupService.get(groupId);
        // Returns null when the group is not in the local store, so callers must check before
        // sending.
        if (group == null) {
            return null;
        }
        ServerRequestAction requestAction = new ServerRequestAction("modGroup");
        ModGroup modGroup = new ModGroup();
        // Common fields come from the base class helper before the group-specific ones are set.
        setBaseServerGroup(modGroup);
        modGroup.setGroupId(groupId);
        modGroup.setIntro(group.getIntro());
        modGroup.setGroupName(group.getName());
        requestAction.setParam(modGroup);
        return requestAction;
    }
}
