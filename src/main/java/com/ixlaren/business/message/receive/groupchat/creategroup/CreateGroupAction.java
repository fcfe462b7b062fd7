/*
 * Handles a server reply to group creation on a pooled thread: the reply's data is parsed into
 * group details and stored through ListGroupAction. When the current user owns the group, a notice
 * is added to the recent-message store and a system message is saved to the chat history. Results
 * go out as "createGroup" broadcasts carrying either a small success object or the raw reply. The
 * server is acknowledged only after the group is stored and the notice steps finish without
 * throwing.
 */
package com.ixlaren.business.message.receive.groupchat.creategroup;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.androidbusinesslibs.R;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;

public class CreateGroupAction {

    /**
     * Returns at once because all work happens in the submitted task, so the database writes and
     * broadcasts are not done when the call returns.
     */
    public static void CreateGroup(final Context context, String m_type, String m_code, JSON m_data,
            final BaseReceiveMode mReceiveMode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Any exception, such as a non-numeric createTime or bad member data, ends the
                // task with the raw reply broadcast on "createGroup" and no acknowledgement.
                try {
                    // The reply data is expected to be a JSON object; null data leaves the parsed
                    // group null and leads to the raw-reply broadcast.
                    JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
                    ReceiveQueryGroupData mReceiveQueryGroupData = null;
                    if (jsonobj != null) {
                        mReceiveQueryGroupData = JSON.toJavaObject(jsonobj,
                                ReceiveQueryGroupData.class);
                    }
                    if (mReceiveQueryGroupData != null) {
                        // If storing fails, nothing is broadcast and no acknowledgement is sent,
                        // so listeners on "createGroup" hear nothing.
                        boolean isInsertOk = ListGroupAction.setDataToDatabase(mReceiveQueryGroupData);
                        if (isInsertOk) {
                            // Only the owner's device builds the notice messages; for other
                            // members the raw reply is broadcast instead.
                            if (StringUtils.isNotEmpty(mReceiveQueryGroupData.getOwnerId())
                                    && mReceiveQueryGroupData.getOwnerId().equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                                RecentMessage msg = CreatGroupMessage(context, mReceiveQueryGroupData);
                                LastMessageUtils.getInstance(context).addMessage(context, msg);
                                BusinessBroadcastUtils.sendBroadcast(context,"last_refresh_recentmsg", msg);
                                String id = mReceiveMode.getId();
                                ChatMessageEntity entity = getCreateChatMsgEntity(context, id,
                                        mReceiveQueryGroupData);
                                CreateGroupReceiveMode sucessMode = new CreateGroupReceiveMode();
                                sucessMode.setGroupId(mReceiveQueryGroupData.getGroupId());
                                sucessMode.setName(mReceiveQueryGroupData.getName());
                                // The success object takes its group id and name from the parsed
                                // data but its result code from the raw reply.
                                sucessMode.setCode(mReceiveMode.getCode());
                                // If saving the history entry fails, the raw reply is broadcast in
                                // place of the success object.
                                boolean isSaveSuccess = ChatUtil.saveChatMessage(context, entity, false);
                                if (isSaveSuccess) {
                                    BusinessBroadcastUtils.sendBroadcast(context,"createGroup", sucessMode);
                                } else {
                                    BusinessBroadcastUtils.sendBroadcast(context,"createGroup", mReceiveMode);
                                }
                            } else {
                                BusinessBroadcastUtils.sendBroadcast(context,"createGroup", mReceiveMode);
                            }
                            SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(), mReceiveMode.getId());
                        }
                    } else {
                        BusinessBroadcastUtils.sendBroadcast(context,"createGroup", mReceiveMode);
                    }
                } catch (Exception e) {
                    BusinessBroadcastUtils.sendBroadcast(context,"createGroup", mReceiveMode);
                }
            }
        };
        ThreadPoolUtils.execute(runnable);
    }

    /**
     * Builds the recent-list entry for the new group, keyed by group id with zero unread. Its time
     * comes from createTime, which must parse as a long; otherwise the exception ends the task
     * with the raw reply broadcast.
     */
    private static RecentMessage CreatGroupMessage(Context context, ReceiveQueryGroupData data) {
        RecentMessage msg = new RecentMessage();
        msg.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE);
        msg.setTime(Long.parseLong(data.getCreateTime()));
        msg.setUnreadNum(0);
        msg.setUserId(data.getGroupId());
        msg.setUserName(data.getName());
        msg.setMessageContent(getAddMemberMsgContent(context, data.getMembers()) );
        msg.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
        return msg;
    }
    /**
     * Builds the entry shown inside the group chat: a system message already marked read, stamped
     * with the current time rather than createTime. Its user name is read back from the local
     * group table, which setDataToDatabase has just written, and an empty name is used if no row
     * is found.
     */
    private static ChatMessageEntity getCreateChatMsgEntity(Context context, String id,
            ReceiveQueryGroupData responseData) {
        ChatMessageEntity entity = new ChatMessageEntity();
        String groupId = responseData.getGroupId();
        entity.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.SYSTEM_NOTICE);
        entity.setMesSvrID(id);
        entity.setUserId(groupId);
        entity.setTime(TimeUtils.getStringTimeSamp());
        entity.setMessageContent(getAddMemberMsgContent(context, responseData.getMembers()));
        entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);
        ChatGroup group = ChatGroupUtil.getOneChatGroup(groupId);
        if (group != null) {
            entity.setUserName(group.getName());
        } else {
            entity.setUserName("");
        }
        entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
        entity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
        return entity;
    }

    /**
     * Builds the notice text from the members JSON array, skipping the current user. The first
     * name gets a trailing space and each later one is preceded by "、", so members A, B and the
     * current user give prefix + "A " + "、B" + join suffix. An empty array gives an empty string,
     * and an array holding only the current user gives prefix plus suffix.
     */
    private static String getAddMemberMsgContent(Context context, Object memberData) {
        ArrayList<CreateMemberMessage> responseDatas = (ArrayList<CreateMemberMessage>) JSON
                .parseArray(memberData.toString(),
                CreateMemberMessage.class);
        String content = context.getString(R.string.you_invate);
        for (int i = 0; i < responseDatas.size(); i++) {
            CreateMemberMessage object = responseDatas.get(i);
            String name = object.getName();
            String id = object.getUserId();
            if (!id.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                // Comparing with the bare prefix tells whether any name has been added yet.
                if (content.equals(context.getString(R.string.you_invate))) {
                    content = content + name + " ";
                } else {
                    content = content + "、" + name;
                }
            }
        }
        if (responseDatas.size() > 0) {
            content = content + context.getString(R.string.join_groupchat);
            } else {
                content = "";
            }
            return content;
    }
}
