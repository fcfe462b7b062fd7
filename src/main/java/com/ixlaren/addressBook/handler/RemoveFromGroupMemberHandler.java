/*
 * Handles a removeFromGroup message. It reads the group id, adds that id to the setting service's
 * excludes, and removes the current user from the group's members when a user id is known. It then
 * fires a ServerRequestEvent named removeFromGroup that carries the original message, whether or
 * not a member was removed.
 */
package com.ixlaren.addressBook.handler;

import com.google.inject.Inject;
import com.ixlaren.ServerRequestEvent;
import com.ixlaren.addressBook.response.RemoveFromGroup;
import com.ixlaren.addressBook.utils.GroupUtils;
import com.ixlaren.api.JimRequest;
import com.ixlaren.common.Strings;
import com.ixlaren.common.util.Context;
import com.ixlaren.context.JimContext;
import com.ixlaren.settings.service.SettingService;
import com.ixlaren.transport.TransportChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 将群成员从群中删除
 * 
 */
public class RemoveFromGroupMemberHandler extends BaseGroupHandler {

    @Inject
    JimContext jimContext;

    @Inject
    SettingService settingService;

    /** (non-Javadoc)
     * @see com.ixlaren.addressBook.handler.JimSessionTimeUpdateHandler#receiveMessage(com.ixlaren.common.util.Context, com.ixlaren.api.JimRequest, com.ixlaren.transport.TransportChannel)
     */
    @Override
    public void receiveMessage(Context context, JimRequest request, TransportChannel channel) throws Exception {
        RemoveFromGroup msg = request.asClass(RemoveFromGroup.class);
        String groupId = msg.getGroupId();
        settingService.addExcludes(groupId);
        // The user id comes from the shared JimContext attribute user.id; when it is blank or
        // missing, member removal is skipped but the exclude and the event still happen.
        String userId = jimContext.getAttribute("user.id", String.class);
        if (!Strings.isBlank(userId)) {
            // GroupUtils.removeGroupMembers takes a list of ids, so the single user id is wrapped
            // in a one-element list.
            List<String> memberIdList = new ArrayList<String>();
            memberIdList.add(userId);
            GroupUtils.removeGroupMembers(groupService, groupId, memberIdList);
        }

        eventManager.fire(new ServerRequestEvent("removeFromGroup", msg));
    }

}
