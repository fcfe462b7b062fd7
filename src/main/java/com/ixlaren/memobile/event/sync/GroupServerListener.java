/*
 * Converts group-related server actions into notice messages for the session list. filterGroup
 * dispatches on the action name, and genNotifyBuilder fills in missing group and user names from
 * GroupService. The affected members are attached as effects, and the message goes to
 * postGroupNotifyMessage. That method posts a "message" event only when a session exists for the
 * target and the notice is newer than that session's last message.
 */
package com.ixlaren.memobile.event.sync;

import android.text.TextUtils;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.response.AddGroupMember;
import com.ixlaren.addressBook.response.CreateGroup;
import com.ixlaren.addressBook.response.GroupMemberChanged;
import com.ixlaren.addressBook.response.QuitGroup;
import com.ixlaren.addressBook.response.RemoveGroup;
import com.ixlaren.addressBook.response.ServerGroup;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.fragment.address.group.GroupNotify;
import com.ixlaren.memobile.fragment.address.group.bean.GroupNotifyBean;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.utils.ArraysUtils;
import com.ixlaren.mmutilitylayer.log.VLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 群服务处理
 */
public class GroupServerListener {

    /**
     * Returns true when a notice cannot be built: names can't be resolved, a removed group has an
     * empty name, or member-change data is bad. It returns false otherwise, including for an empty
     * addGroupMember list and for unrecognized actions. Each case casts the parameter to its
     * expected response type, so a mismatched parameter throws ClassCastException.
     */
    static boolean filterGroup(GroupService groupService, SessionService sessionService, ServerRequestAction requestAction) {
        String action = requestAction.getRequestAction();
        Object actionParam = requestAction.getParam();

        Message notifyMsg = null;
        boolean notify = true;
        switch (action) {
            case "createGroup":
                CreateGroup createGroup = (CreateGroup) actionParam;
                // CreateGroup is copied into a ServerGroup so it can go through the same
                // name-resolving builder as the other actions.
                ServerGroup serverGroup = transformBaseServerGroup(createGroup);
                GroupNotifyBean.Builder createBuilder = genNotifyBuilder(groupService, serverGroup);
                if (createBuilder == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }
                // The effects list the new group's members, with the creator's user id passed
                // along to memberEffects.
                createBuilder.effects(GroupNotify.memberEffects(createGroup.getMembers(), serverGroup.getUserId()));
                notifyMsg = GroupNotify.notifyCreateGroup(createBuilder.msgId(createGroup.getId()).build());
                break;
            case "quitGroup":
                QuitGroup quitGroup = (QuitGroup) actionParam;
                GroupNotifyBean.Builder builder = genNotifyBuilder(groupService, quitGroup);
                if (builder == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }
                notifyMsg = GroupNotify.notifyQuitGroup(builder.msgId(quitGroup.getId()).build());
                break;
            case "removeGroup":
                RemoveGroup removeGroup = (RemoveGroup) actionParam;
                if (TextUtils.isEmpty(removeGroup.getGroupName())) {//被移除的群组名字为空的情况
                    return true;
                }
                // A removed group with a name builds no notice, so notifyMsg stays null and
                // postGroupNotifyMessage ignores it.
                break;
            case "addGroupMember":
                AddGroupMember addGroupMember = (AddGroupMember) actionParam;
                List<Group.GroupMember> diffs = addGroupMember.getMembers();
                if (diffs == null || diffs.isEmpty()) {//服务器返回空的用户组信息
                    // An empty added-member list returns false, unlike the unresolved-name exits,
                    // which return true.
                    return false;
                }

                GroupNotifyBean.Builder addGroupNotifyBuilder = genNotifyBuilder(groupService, addGroupMember);
                if (addGroupNotifyBuilder == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }

                addGroupNotifyBuilder.effects(GroupNotify.memberEffects(addGroupMember.getMembers(), addGroupMember.getUserId()));
                notifyMsg = GroupNotify.notifyAddGroupMember(addGroupNotifyBuilder.msgId(addGroupMember.getId()).build());
                break;
            case "removeGroupMember":
                // removeGroupMember, addGroupAdmin and removeGroupAdmin all go through
                // getGroupMemberChanged, which expects a GroupMemberChanged parameter.
                GroupNotifyBean removeMemberNotifyBean = getGroupMemberChanged(groupService, actionParam);
                if (removeMemberNotifyBean == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }
                notifyMsg = GroupNotify.notifyRemoveGroupMember(removeMemberNotifyBean);
                break;
            case "removeFromGroup":
                // For removeFromGroup the parameter is used directly as a ServerGroup, and its
                // effects come from GroupNotify.ownEffect() instead of a member list.
                GroupNotifyBean.Builder removeFromGroupBuilder = genNotifyBuilder(groupService, (ServerGroup) actionParam);
                if (removeFromGroupBuilder == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }

                // This reuses the same removal-notice builder as removeGroupMember; msgId is left
                // as genNotifyBuilder set it from the ServerGroup id.
                notifyMsg = GroupNotify.notifyRemoveGroupMember(removeFromGroupBuilder.effects(GroupNotify.ownEffect()).build());
                break;
            case "addGroupAdmin":
                GroupNotifyBean addAdminNotifyBean = getGroupMemberChanged(groupService, actionParam);
                if (addAdminNotifyBean == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }
                notifyMsg = GroupNotify.notifyAddGroupAdmin(addAdminNotifyBean);
                break;
            case "removeGroupAdmin":
                GroupNotifyBean removeAdminNotifyBean = getGroupMemberChanged(groupService, actionParam);
                if (removeAdminNotifyBean == null) {//群发生变化的的事件获取为空,提示消息不显示的情况
                    return true;
                }
                notifyMsg = GroupNotify.notifyRemoveGroupAdmin(removeAdminNotifyBean);
                break;
        }

        if (notify) {
            postGroupNotifyMessage(sessionService, notifyMsg);
        }
        return false;
    }

    /**
     * Public so other code can post a prebuilt group notice under the same rules. Null messages
     * and targets without a session are ignored. A notice whose time is not later than the
     * session's last message is suppressed: a notice at 1000 against a last message at 1000 is
     * skipped, while one at 1001 is posted.
     */
    public static void postGroupNotifyMessage(SessionService sessionService, Message notifyMsg) {
        if (notifyMsg != null) {//最终判断哪个提示消息显示在会话列表最上层
            Session session = sessionService.get(notifyMsg.getTargetId());
            if (session != null) {
                Message lastMessage = session.getLastMessage();
                boolean notify = true;//是否通知到界面
                if (lastMessage != null) {
                    // Both times are Long and are unboxed for the comparison, so a null time on
                    // either message throws NullPointerException.
                    Long notifyMsgTime = notifyMsg.getTime();
                    Long lastMessageTime = lastMessage.getTime();
                    if (notifyMsgTime <= lastMessageTime) {//要显示的提示消息时间不晚于最新的消息,不通知
                        notify = false;
                    }
                }

                if (notify) {
                    postEvent(new ServerRequestAction("message",
                            notifyMsg));
                }
            }
        }
    }

    private static void postEvent(Object event) {
        EventManager.postEvent(event, false);
    }


    private static ServerGroup transformBaseServerGroup(CreateGroup createGroup) {
        ServerGroup serverGroup = new ServerGroup() {
        };
        serverGroup.setId(createGroup.getId());
        serverGroup.setTime(createGroup.getTime());
        serverGroup.setUserId(createGroup.getUserId());
        serverGroup.setUserName(createGroup.getUserName());
        serverGroup.setGroupId(createGroup.getGroupId());
        // CreateGroup exposes the group name as getName(), which is mapped onto groupName here.
        serverGroup.setGroupName(createGroup.getName());
        return serverGroup;
    }

    /**
     * 获取群相关的提示
     *
     * @param serverGroup 群提示消息原始数据
     */
    private static GroupNotifyBean.Builder genNotifyBuilder(GroupService groupService, ServerGroup serverGroup) {
        // Returns null when the group name or the user name cannot be resolved. Otherwise it
        // writes the resolved names back into the caller's serverGroup before copying its fields
        // into the builder.
        String groupName = getGroupName(groupService, serverGroup.getGroupName(), serverGroup.getGroupId());
        GroupNotifyBean.Builder builder = null;
        if (!TextUtils.isEmpty(groupName)) {
            serverGroup.setGroupName(groupName);
            // The user lookup runs only once a non-empty group name is known.
            String userName = getGroupUserName(groupService, serverGroup.getUserId(),
                    serverGroup.getUserName(), serverGroup.getGroupId());
            if (!TextUtils.isEmpty(userName)) {
                serverGroup.setUserName(userName);
                builder = new GroupNotifyBean.Builder()
                        .sourceId(serverGroup.getUserId())
                        .msgId(serverGroup.getId())
                        .sourceName(serverGroup.getUserName())
                        .groupId(serverGroup.getGroupId())
                        .time(serverGroup.getTime())
                        .groupName(serverGroup.getGroupName());
            }
        }
        return builder;
    }

    private static String getGroupUserName(GroupService groupService, String userId, String userName, String groupId) {
        // A non-empty name from the server is used as is. Otherwise the cached group's member with
        // the same userId supplies the name. The result is null if the group is missing, is a
        // system group, has no members, or doesn't contain that userId.
        if (TextUtils.isEmpty(userName)) {
            Group group = groupService.get(groupId);
            if (group == null || group.isSystem()) {//群已经被删除的情况
                return null;
            }
            List<Group.GroupMember> list = group.getMembers();
            if (list == null || list.isEmpty()) {
                return null;
            }
            for (Group.GroupMember member : list) {
                if (TextUtils.equals(member.getUserId(), userId)) {
                    return member.getName();
                }
            }
            return null;
        }
        return userName;
    }

    private static String getGroupName(GroupService groupService, String groupName, String groupId) {
        // Falls back to the cached group's name only when the server sent an empty name; the
        // result can still be null or empty, which genNotifyBuilder treats as unresolved.
        if (TextUtils.isEmpty(groupName)) {
            Group group = groupService.get(groupId);
            groupName = group == null ? null : group.getName();
        }
        return groupName;
    }

    /**
     * 获取群公共组的成员内容
     */
    private static GroupNotifyBean getGroupMemberChanged(GroupService groupService, Object actionParam) {
        // userIds and names are parallel comma-separated lists, so "u1,u2" with "n1,n2" gives
        // SimpleUser(u1, n1) and SimpleUser(u2, n2).
        GroupMemberChanged removeGroupMember = (GroupMemberChanged) actionParam;
        String userIds = removeGroupMember.getUserIds();
        String names = removeGroupMember.getNames();
        if (TextUtils.isEmpty(userIds) || TextUtils.isEmpty(names)) {
            VLogger.w("服务器GroupMemberChanged 返回的数据为空!");
            return null;
        }

        // String.split drops trailing empty entries, so "u1,u2," counts as two ids.
        String[] idSplit = userIds.split(",");
        String[] nameSplit = names.split(",");
        // Pairing by index needs equal lengths; two ids with one name return null before the loop
        // could read past the name array.
        if (!ArraysUtils.isArrayLengthEqual(idSplit, nameSplit)) {
            VLogger.w("服务器GroupMemberChanged 返回的数据不一致!");
            return null;
        }

        List<SimpleUser> users = new ArrayList<>();
        SimpleUser user;
        for (int i = 0; i < idSplit.length; i++) {
            user = new SimpleUser(idSplit[i], nameSplit[i]);
            users.add(user);
        }
        // The builder can still be null when the group or user name can't be resolved, and the
        // caller then shows no notice.
        GroupNotifyBean.Builder builder = genNotifyBuilder(groupService, removeGroupMember);
        if (builder != null) {
            return builder.effects(users).msgId(removeGroupMember.getId()).build();
        }
        return null;
    }

}
