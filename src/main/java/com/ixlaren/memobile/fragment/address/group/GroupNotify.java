/*
 * Builds the tip messages shown in a group chat when members, admins or group details change, and
 * stores each one through MessageService. Each public notify method picks a string resource and
 * hands a GroupNotifyBean to doSpawnNotify. That method formats the tip from the acting user and
 * the joined names of the affected users, wraps it as a group Tips ChatBean and saves it. The add,
 * remove and quit paths first check the cached group avatar list, and reset it and post an
 * AvatarModifyEvent when the composite avatar may change. ownEffect and memberEffects build the
 * affected-user lists that callers put into the bean.
 */
package com.ixlaren.memobile.fragment.address.group;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.memobile.fragment.address.group.bean.GroupNotifyBean;
import com.ixlaren.memobile.image.AvatarModifyEvent;
import com.ixlaren.memobile.image.ImageInnerCache;
import com.ixlaren.memobile.image.glidemodule.AvatarModel;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.mapper.MessageMapper;
import com.ixlaren.mmbusinesslogiclayer.message.ChatBuilder;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;
import com.ixlaren.mmutilitylayer.log.VLogger;
import com.ixlaren.utils.JoinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 生成群聊通知原则：
 * 1. 尽量通知
 * 2. 字数超限制，省略（通知绝大部分数据）
 * 3. 必要缓存变动（群头像）
 */
public class GroupNotify {

    /**
     * Resources come from the application-wide context, so these helpers need no caller context
     * but do require MyApplication.myApplication to be set.
     */
    private static Resources getRes() {
        Context context = MyApplication.myApplication;
        return context.getResources();
    }

    /**
     * The resource string is used as a Java format pattern, with the actor as the first argument
     * and the affected names as the second.
     */
    private static String format(int formatId, String sourceName, String effectName) {
        String tip = getRes().getString(formatId);
        return String.format(tip, sourceName, effectName);
    }

    /**
     * 省略操作
     */
    private static String joinStr(GroupNotifyBean bean) {
        String joinUserNames;
        List<SimpleUser> effectList = bean.getEffects();
        // A null or empty effects list gives an empty string, so the tip still formats, with a
        // blank second argument.
        if (effectList != null && !effectList.isEmpty()) {
            List<String> userNameList = new ArrayList<>();
            for (SimpleUser user : effectList) {
                // The current account's entry is shown as 你 (you) instead of its own name, the
                // same way the actor is shown in doSpawnNotify.
                if (TextUtils.equals(user.getUserId(), TempStatus.get().getUserId())) {
                    userNameList.add("你");
                } else {
                    userNameList.add(user.getUserName());
                }
            }
            // Names are joined with commas, and JoinUtils.join gets a cap of 50 and the suffix
            // "...", following the class rule of shortening over-long lists.
            int maxLength = 50;
            String moreStr = "...";
            joinUserNames = JoinUtils.join(userNameList, ",", maxLength, moreStr);
        } else {
            joinUserNames = "";
        }
        return joinUserNames;
    }

    /**
     * Returns the saved Message, or null when the bean lacks a source id or a source name; in that
     * case nothing is stored.
     */
    private static Message doSpawnNotify(int formatId, GroupNotifyBean bean) {
        String sourceName = bean.getSourceName();
        if (TextUtils.equals(TempStatus.get().getUserId(), bean.getSourceId())) {
            // 是当前账号，显示：你
            sourceName = "你";
        }

        String joinUserNames = joinStr(bean);

        String tips = format(formatId, sourceName, joinUserNames);
        ChatBuilder.Tips builder = new ChatBuilder.Tips();
        ChatBean chatBean = builder
                .tips(tips)
                .chatType(ChatType.GROUP)
                .targetId(bean.getGroupId())
                .targetName(bean.getGroupName())
                .build();

        // The sender fields keep the raw source id and name even when the tip text shows 你, so the
        // stored message is attributed to the real account.
        chatBean.setUserId(bean.getSourceId());
        chatBean.setUserName(bean.getSourceName());
        Message jMsg = null;
        // Both sender fields must be non-empty. Builder defaults them to the logged-in user, so an
        // empty value here comes from a caller override or an empty login status.
        if (TextUtils.isEmpty(chatBean.getUserId()) || TextUtils.isEmpty(chatBean.getUserName())) {
            VLogger.d("groupNotify,sourceId或者sourceName为空");
        } else {
            long msgTime = bean.getTime();
            chatBean.setMsgTime(msgTime);

            //保存消息存储id。
            String msgId = bean.getMsgId();
            // The server id is set only when one is given; otherwise the ChatBean's own value is
            // left as built.
            if (!TextUtils.isEmpty(msgId)) {
                chatBean.setMsgSvrId(msgId);
            }

            // The message is stored already in the SUCCESS transport state; nothing in this class
            // sends it.
            chatBean.setMsgStatus(TransportStatus.SUCCESS);
            VLogger.d("group tips=" + tips);
            // MessageMapper turns the ChatBean into the storage Message, which
            // MessageService.create persists and the method then returns.
            jMsg = new MessageMapper().untransformed(chatBean);
            MessageService messageService = MMClient.get().getJimInstance(MessageService.class);
            messageService.create(jMsg);
        }
        return jMsg;
    }

    public static Message notifyCreateGroup(GroupNotifyBean bean) {
        // Uses the same add-member tip string as notifyAddGroupMember but skips the avatar cache
        // check.
        return doSpawnNotify(R.string.add_group_member_tips, bean);
    }

    public static Message notifyAddGroupMember(GroupNotifyBean bean) {
        String groupId = bean.getGroupId();
        List<AvatarModel> headImgList = ImageInnerCache.getGroupHI(groupId);
        // The cache is reset only when a cached list exists and holds fewer than four avatars;
        // with no cached list, or four or more, it is left as is. Example: an avatar list of 3
        // members is reset after an add, while one of 4 is not.
        if (headImgList != null && headImgList.size() < 4) {
            VLogger.d("addGroupMember,需要更新群组头像！");
            ImageInnerCache.resetGroupHIMapping(groupId);
            EventManager.postEvent(new AvatarModifyEvent(groupId, bean.getGroupName()), false);
        }
        return doSpawnNotify(R.string.add_group_member_tips, bean);
    }

    public static Message notifyRemoveGroupMember(GroupNotifyBean bean) {
        updateHeadImgRemoveByGroupNotify(bean);

        return doSpawnNotify(R.string.remove_group_member_tips, bean);
    }

    public static Message notifyModGroupIntro(GroupNotifyBean bean)//群聊简介发生改变
    {
        return doSpawnNotify(R.string.update_group_intro, bean);
    }

    public static Message notifyModGroupName(GroupNotifyBean bean)//群聊名称发生改变
    {
        return doSpawnNotify(R.string.update_group_name, bean);
    }

    public static Message notifyModGroup(GroupNotifyBean bean)//群聊不知修改了什么
    {
        return doSpawnNotify(R.string.update_group, bean);
    }

    /**
     * Resets the cached group avatar when any removed user is among the avatars it was built from;
     * a null effects list or an uncached group changes nothing.
     */
    private static void updateHeadImgRemoveByGroupNotify(GroupNotifyBean bean) {
        String groupId = bean.getGroupId();
        List<SimpleUser> removeUserBeans = bean.getEffects();

        boolean needUpdate = false;

        List<AvatarModel> headImgList = ImageInnerCache.getGroupHI(groupId);
        if (removeUserBeans != null) {
            if (headImgList != null) {
                for (AvatarModel hi : headImgList) {
                    for (SimpleUser removeUser : removeUserBeans) {
                        // 与群头像相关的人员有变化，需更新群头像！
                        if (TextUtils.equals(hi.getUserId(), removeUser.getUserId())) {
                            needUpdate = true;
                            break;
                        }
                    }
                    // The inner break only leaves the effects loop, so this second check stops the
                    // scan of the remaining avatars after the first match.
                    if (needUpdate) {
                        break;
                    }
                }
            }
        }

        if (needUpdate) {
            VLogger.d("removeGroupMember,需要更新群组头像！");

            // This is the same reset-and-post pair as in notifyAddGroupMember; the false flag is
            // passed to EventManager unchanged.
            ImageInnerCache.resetGroupHIMapping(groupId);
            EventManager.postEvent(new AvatarModifyEvent(groupId, bean.getGroupName()), false);
        }
    }

    public static Message notifyAddGroupAdmin(GroupNotifyBean bean) {
        return doSpawnNotify(R.string.add_group_admin_tips, bean);
    }

    public static Message notifyRemoveGroupAdmin(GroupNotifyBean bean) {
        return doSpawnNotify(R.string.remove_group_admin_tips, bean);
    }

    public static Message notifyQuitGroup(GroupNotifyBean bean) {
        updateHeadImgRemoveByGroupNotify(bean);

        return doSpawnNotify(R.string.quit_group_tips, bean);
    }

    /**
     * Returns a mutable one-element list holding the logged-in user, which joinStr then renders as
     * 你.
     */
    public static List<SimpleUser> ownEffect() {
        String userId = TempStatus.get().getUserId();
        String userName = TempStatus.get().getUserName();

        ArrayList<SimpleUser> beanList = new ArrayList<>();
        beanList.add(new SimpleUser(userId, userName));

        return beanList;
    }

    /**
     * Converts group members to SimpleUser entries in their original order and skips any whose id
     * is in excludeUserIds. A null or empty member list gives an empty list, and no excludes keeps
     * everyone. Example: members A, B and C with exclude B give A and C.
     */
    public static List<SimpleUser> memberEffects(
            List<Group.GroupMember> memberList, String... excludeUserIds) {

        List<SimpleUser> userList = new ArrayList<>();

        if (memberList != null && !memberList.isEmpty()) {

            // 是否忽略
            List<String> excludeList = Arrays.asList(excludeUserIds);

            for (Group.GroupMember member : memberList) {
                String userId = member.getUserId();
                boolean ignore = excludeList.contains(userId);
                if (!ignore) {
                    userList.add(new SimpleUser(userId, member.getName()));
                }
            }
        }

        return userList;
    }
}
