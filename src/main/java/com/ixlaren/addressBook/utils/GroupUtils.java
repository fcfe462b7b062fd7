package com.ixlaren.addressBook.utils;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.service.GroupService;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes of the stored groups.
 */
public final class GroupUtils {

    private GroupUtils() {
    }

    /**
     * Removes the members from the stored group and lowers its member count; nothing happens
     * when the group is not stored.
     */
    public static void removeGroupMembers(GroupService groupService, String groupId, List<String> memberIds) {
        Group group = groupService.get(groupId);
        if (group == null) {
            return;
        }
        int removed = 0;
        if (group.getMembers() != null) {
            List<Group.GroupMember> members = new ArrayList<>();
            for (Group.GroupMember member : group.getMembers()) {
                if (memberIds.contains(member.getUserId())) {
                    removed++;
                } else {
                    members.add(member);
                }
            }
            group.setMembers(members);
        }
        group.setCount(Math.max(0, group.getCount() - removed));
        groupService.update(group);
    }
}
