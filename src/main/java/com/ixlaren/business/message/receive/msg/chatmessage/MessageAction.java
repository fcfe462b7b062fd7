/*
 * Handles chat traffic arriving from the socket. It covers acknowledgements for messages this
 * client sent (message), new online messages (receiverOnLineMessage) and synced recent messages
 * (receiverLastMessage). Results go to the chat tables, the recent-message list in
 * LastMessageUtils, UI broadcasts, read receipts and acks to the server, and a notification when
 * the app is in the background. Static state is shared by all callers, including the pool thread
 * used by message: lastMessageFromTime, ticker, intent and notificationadmain. Each update of
 * lastMessageFromTime is written to a per-user archive file that getLastMessageTime reads back.
 * analysisContent sets ticker, and notity reads it afterwards.
 */
package com.ixlaren.business.message.receive.msg.chatmessage;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.Serializable.SerializableUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.ProcessInfo;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.ixlaren.androidbusinesslibs.R;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.SendMsgUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.chat.entity.ResponseEntity;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.chat.message.util.RecentMsgTransformUtils;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.notification.NotificationAdmain;

import java.io.File;

/**
 * 消息接收处理
 */
public class MessageAction {
    static String TAG = MessageAction.class.getSimpleName();
    /**
     * These keys are built once, when the class is initialized, so the prefix is whatever
     * USER_VALUE_USER_ID held at that moment. The per-chat switch appends a chatId to the first
     * key.
     */
    public static String new_notity_setting_all = BusinessBroadcastUtils.USER_VALUE_USER_ID + "new_notity_setting_all";//新消息提醒设置是否开启
    public static String new_notity_setting_detial = BusinessBroadcastUtils.USER_VALUE_USER_ID + "new_notity_setting_detial";//新消息提醒设置是否显示消息详情
    public static String new_notity_setting_sound = BusinessBroadcastUtils.USER_VALUE_USER_ID + "new_notity_setting_sound";//新消息提醒设置是否声音
    public static String new_notity_setting_zhengdong = BusinessBroadcastUtils.USER_VALUE_USER_ID + "new_notity_setting_zhengdong";//新消息提醒设置是否震动提醒

    /**
     * notity passes this to every notification it posts; nothing in this class assigns it.
     */
    public static Intent intent;
    /**
     * Used only when notity first creates notificationadmain, so changing it later has no effect
     * on the existing instance.
     */
    public static int NOTIFICATION_ID = 1;
    /**
     * Created lazily on the first notity call and reused afterwards, keeping the Context from that
     * first call.
     */
    public static NotificationAdmain notificationadmain;
    /**
     * File name inside the current user's archive directory; saveLastMessageTime and
     * getLastMessageTime build the same path.
     */
    private static final String LASTMESSAGETIME_FILENAME = "LastMessageTime.archive";
    /**
     * Overwritten by message, by the recall path, by getMessage and by sycMessage, and persisted
     * right after each write. Because it is static and written from pool threads too, its value is
     * whichever write came last.
     */
    public static String lastMessageFromTime = "0";// 记录最后信息的时间
    /**
     * Suffix that getFromTime appends to the user id to form a key; the field itself is not a
     * time.
     */
    public static String SycMessage_FromTime = "SycMessage_FromTime";// 离线消息同步
    /**
     * 通知
     */
    public static String ticker = "";

    /**
     * Runs on the thread pool and returns at once. Any exception inside the task is logged, and
     * a failure leaves the message in whatever state it had reached.
     */
    public static void message(final Context context, final JSON m_data, final BaseReceiveMode mReceiveMode) {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mReceiveMode != null) {
                        // "0000" marks the send as successful. "0401" also raises the error
                        // broadcast below. Any other non-null code marks the message failed.
                        String code = mReceiveMode.getCode();
                        // The ack's id is the id this client gave the message when sending; it is
                        // used to find the pending entity and the row to update.
                        String my_mesSvrID = mReceiveMode.getId();
                        MessageData mMessageData = null;
                        // Only a JSONObject payload is converted. Anything else leaves
                        // mMessageData null, which sends control to the failure branch below.
                        if (m_data != null && m_data instanceof JSONObject) {
                            mMessageData = JSON.toJavaObject(m_data, MessageData.class);
                        }
                        // The pending message is looked up first in the in-memory LastChatMessages
                        // map, then in SendMsgUtil's store of unsent messages. If both miss, temp
                        // stays null and only the "0401" broadcast can still happen.
                        ChatMessageEntity temp = BusinessBroadcastUtils.LastChatMessages().get(my_mesSvrID);
                        if (temp == null) {
                            temp = SendMsgUtil.getOneUnOkMessageEntity(my_mesSvrID, context);
                        }
                        // This broadcast is independent of the status handling that follows, so a
                        // "0401" ack also goes on to mark the entity.
                        if ("0401".equals(code)) {
                            //消息发送失败
                            BusinessBroadcastUtils.sendBroadcast(context, "CHAT_ERROR_MESSAGE", mReceiveMode.getMsg());
                        }
                        // All three values must be present to take this branch. If any is missing,
                        // the else branch marks the message failed, but only when temp exists.
                        if (mMessageData != null && code != null && temp != null) {
                            if (code.equals("0000")) {
                                temp.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
                                temp.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
                            } else {
                                temp.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
                                temp.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
                            }
                            String time = mMessageData.getTime();
                            if (time != null) {
                                // A non-numeric time throws here. The outer catch logs it, and the
                                // status changes already made to temp stay in memory without
                                // reaching the database.
                                temp.setTime(Long.parseLong(mMessageData.getTime()));
                            }
                            // oldentity is the same object as temp, not a copy, so the id set on
                            // the next lines and the one reset after the update both change one
                            // entity.
                            ChatMessageEntity oldentity = temp;
                            String newMesSvrID = mMessageData.getId();
                            temp.setMesSvrID(newMesSvrID);
                            // Each chat target has its own table, named from the entity's target
                            // id.
                            String tableName = DbTableUtil.getTableName(Chat.class, temp.getTargetId());
                            // This broadcast goes out before the database update and carries temp
                            // while it holds the server id.
                            BusinessBroadcastUtils.sendBroadcast(context, "last_chat_refresh", temp);
                            // The row is found by the old id and rewritten with the new status,
                            // file status and server id. Nothing after this runs unless the update
                            // reports success.
                            if (ChatUtil.updateChat_Status_fileStatus_mesSvrID(tableName, temp, my_mesSvrID)) {
                                // The entity gets its old id back, so MESSAGERESPONE receivers see
                                // the old id on the entity and the new one in the bean.
                                oldentity.setMesSvrID(my_mesSvrID);
                                MessageResponeBean messageResponeBean = new MessageResponeBean();
                                messageResponeBean.setEntity(oldentity);
                                messageResponeBean.setNewMesSvrID(newMesSvrID);
                                BusinessBroadcastUtils.sendBroadcast(context, "MESSAGERESPONE", messageResponeBean);
                                // Removal is keyed by the old id, matching how the entity was
                                // looked up on entry.
                                removeMessage(temp, my_mesSvrID);
                                lastMessageFromTime = mMessageData.getTime();
                                saveLastMessageTime(context, lastMessageFromTime);
                            }
                        } else {
                            // Reached when the code is null, the payload could not be parsed or no
                            // pending entity was found. Only an existing entity is marked failed
                            // and acked.
                            if (temp != null) {
                                // 标记为发送失败，然后响应回服务器，告诉响应已经收到了
                                temp.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
                                temp.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
                                if (mMessageData != null && mMessageData.getTime() != null) {
                                    temp.setTime(Long.parseLong(mMessageData.getTime()));
                                }
                                ChatMessageEntity oldentity = temp;
                                if (ChatUtil.updateChat_Status_fileStatus(temp, my_mesSvrID)) {
                                    oldentity.setMesSvrID(my_mesSvrID);
                                    // Here the MESSAGERESPONE payload is the entity itself, not a
                                    // MessageResponeBean as on the success path.
                                    BusinessBroadcastUtils.sendBroadcast(context, "MESSAGERESPONE", oldentity);
                                    removeMessage(temp, my_mesSvrID);
                                }
                                // The ack goes back whether or not the update succeeded. The
                                // success branch above sends no ack from this method.
                                SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), mReceiveMode.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception itself is dropped; only a fixed message is logged.
                    DebugUtil.setErrorLog(TAG, "message 处理数据异常！");
                }
            }
        });
    }

    /**
     * 接收在线消息
     */
    public static void receiverOnLineMessage(Context context, BaseReceiveMode mReceiveMode) {
        try {
            // Every ack sent by this method uses this id, not the chat message's id.
            String id = mReceiveMode.getId();
            Object object = mReceiveMode.getData();
            // ResponseEntity turns the raw payload into the ChatMessageEntity that the rest of the
            // method works on.
            ResponseEntity mResponseEntity = new ResponseEntity(object, context);
            ChatMessageEntity messageEntity = mResponseEntity.getChatEntity();
            // 已接收过的消息只回执，不再存储
            if (CheckisRecieved(messageEntity)) {
                SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), id);
            } else {
                // A shake message is stored with a generated text in place of its content.
                if (messageEntity.getMessageType().equals(MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock)) {
                    /*
                     * 抖动消息需要进行特殊处理
                     */
                    if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                        // In a group the sender's name is prepended; in a personal chat a fixed
                        // phrase is used.
                        messageEntity.setMessageContent(messageEntity.getSourceName() + "抖了你一下！");
                    } else {
                        messageEntity.setMessageContent("对方抖了你一下！");
                    }
                } else if (messageEntity.getMessageType().equals(MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK)) {
                    // This cast assumes a JSONObject payload; any other type throws and is logged
                    // by the catch. A null payload skips recall handling and falls through to
                    // saving.
                    JSONObject jsonobj = (JSONObject) object;
                    if (jsonobj != null) {
                        // The nested "message" field is a JSON string whose id is the recalled
                        // message's server id. Putting it on the entity makes the update below
                        // target the original message.
                        String messageid = JSONObject.parseObject(jsonobj.getString("message")).getString("id");
                        messageEntity.setMesSvrID(messageid);
                        // Recalls by others get a notice naming the sender in groups or a generic
                        // one in personal chats; the user's own recalls get a fixed notice.
                        if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER) {
                            if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                                messageEntity.setMessageContent(messageEntity.getSourceName() + "撤回了一条消息");
                            } else {
                                messageEntity.setMessageContent("对方撤回了一条消息");
                            }
                        } else {
                            messageEntity.setMessageContent("您撤回了一条消息");
                        }
                        // The ack is sent before the database update. If the update fails, control
                        // falls through to saveChatMessage, which stores the recall notice as a
                        // new message and acks a second time if that save succeeds.
                        SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), id);
                        if (ChatUtil.updateChatToRemoveBackmessage(messageEntity.getUserId(), messageEntity, messageEntity.getMesSvrID())) {
                            BusinessBroadcastUtils.sendBroadcast(context, "flustChatAct", messageEntity);
                            lastMessageFromTime = String.valueOf(messageEntity.getTime());
                            saveLastMessageTime(context, lastMessageFromTime);
                            RecentMessage msg = RecentMsgTransformUtils.chatMessageToRecentMsg(context, messageEntity, true);
                            if (msg != null) {
                                LastMessageUtils.getInstance(context).addMessage(context, msg);
                            }
                            // Returning here skips the save below, so a successful recall replaces
                            // the original message instead of adding a row.
                            return;
                        }
                    }
                }
                boolean isSave = ChatUtil.saveChatMessage(context, messageEntity, false);
                if (isSave) {
                    // The server is acked only once the message is stored. A failed save sends no
                    // ack and no UI update, only a log entry.
                    SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), id);
                    getMessage(context, messageEntity, true);
                } else {
                    DebugUtil.setErrorLog(TAG, "存储在线消息失败，无法刷新UI");
                }
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "receiverMessage 处理数据异常！");
        }
    }

    /**
     * Unlike the online path, a message that is already stored still goes to sycMessage. No ack is
     * sent, and the caller supplies the unread count.
     */
    public static void receiverLastMessage(Context context, ChatMessageEntity messageEntity, int unreadNum) {
        try {
            if (CheckisRecieved(messageEntity)) {
                sycMessage(context, messageEntity, true, unreadNum);
            } else {
                boolean isSave = ChatUtil.saveChatMessage(context, messageEntity, false);
                if (isSave) {
                    sycMessage(context, messageEntity, true, unreadNum);
                } else {
                    DebugUtil.setErrorLog(TAG, "存储在线消息失败，无法刷新UI");
                }
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "receiverMessage 处理数据异常！");
        }
    }

    /**
     * 检查是否有必要再进行存储
     *
     * @param mChatMessageEntity
     * @return
     */
    public static boolean CheckisRecieved(ChatMessageEntity mChatMessageEntity) {
        // A message counts as already received when ChatUtil.getOneChat finds a stored chat row
        // for it.
        Chat chat = ChatUtil.getOneChat(mChatMessageEntity);
        if (chat != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 根据chatId判断是否通知
     */
    public static boolean getIsNotityBychatId(Context context, String chatId) {
        // Defaults to false, so a chat with no stored value is reported as not set.
        return SpUtils.getBoolean(context,new_notity_setting_all + chatId, false);
    }

    /**
     * 根据chatId设置是否通知
     */
    public static void setIsNotityBychatId(Context context,String chatId, boolean isdisturb) {
        // Writes under the same key that getIsNotityBychatId reads: the global switch key followed
        // by the chatId.
        SpUtils.putBoolean(context,new_notity_setting_all + chatId, isdisturb);
    }

    /**
     * 从sp中获取新消息提醒设置是否开启
     */
    public static boolean getNotityAll(Context context) {
        // This and the next three getters default to true, so a setting never saved counts as
        // enabled.
        return SpUtils.getBoolean(context,new_notity_setting_all, true);
    }

    /**
     * 从sp中获取新消息提醒设置是否显示消息详情
     */
    public static boolean getNotityDetial(Context context) {
        return SpUtils.getBoolean(context,new_notity_setting_detial, true);
    }

    /**
     * 从sp中获取新消息提醒设置是否开启声音提醒
     */
    public static boolean getNotitySound(Context context) {
        return SpUtils.getBoolean(context,new_notity_setting_sound, true);
    }

    /**
     * 从sp中获取新消息提醒设置是否开启震动提醒
     */
    public static boolean getNotityZhengdong(Context context) {
        return SpUtils.getBoolean(context,new_notity_setting_zhengdong, true);
    }

    /**
     * 删除已经上传过的消息数据
     */
    private static void removeMessage(ChatMessageEntity entity, String my_mesSvrID) {
        // Text messages are deleted from SendMsgUtil's store; every other type is removed from the
        // in-memory map. The lookup in message tries both places.
        if (entity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.TEXT) {
            SendMsgUtil.deleteSendMsg(my_mesSvrID);
        } else {
            BusinessBroadcastUtils.LastChatMessages().remove(my_mesSvrID);
        }
    }

    /**
     * noDisturb is appended to a user id to form the do-not-disturb preference key that notity
     * reads for personal chats; setTop is not read in this class.
     */
    public static String noDisturb = "noDisturb";
    public static String setTop = "setTop";


    /**
     * 发送新消息通知
     */
    public static void notity(Context context, RecentMessage msg) {
        // With the global switch off, nothing happens. With it on, per-chat do-not-disturb checks
        // can still stop the notification; other chat types go straight through.
        if (getNotityAll(context)) {
            //先根据本地数据，判断是否应该通知
            if (msg.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(msg.getUserId());
                if (mChatSetting != null) {
                    // A stored group setting with noDisturb equal to 0 suppresses the
                    // notification. With no stored setting, the notification proceeds.
                    if (mChatSetting.getNoDisturb() == 0) {
                        return;
                    }
                }
            } else if (msg.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE) {
                boolean user_noDisturb = SpUtils.getBoolean(context,msg.getUserId() + noDisturb, false);
                if (user_noDisturb) {
                    return;
                }
            }
            if (notificationadmain == null) {
                notificationadmain = new NotificationAdmain(context, NOTIFICATION_ID);
            }
            if (notificationadmain != null) {
                // analysisContent has to run first because it sets the static ticker that the
                // notification below reads.
                String content = analysisContent(context, msg);
                String appName = ApkUtils.getInstance(context).getApplicationName();
                // The notification is posted only while the app is in the background, yet the
                // content is still built and ticker updated in the foreground.
                if (ProcessInfo.isBackground(context)) {
                    notificationadmain.normal_notification(intent, R.drawable.app_icon, ticker, appName, content);
                }
            }
        }
    }

    /**
     * 根据消息类型，处理message对象，返回相应的content
     */
    private static String analysisContent(Context context, RecentMessage msg) {
        // Stays empty for a chat type not handled below while details are on; ticker then keeps
        // the value from an earlier call.
        String content = "";
        if (getNotityDetial(context)) {
            if (msg.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                content = msg.getMessageContent();
                String userName = "";
                String t = "";
                // Example: "x@Bob:hi" splits on "@" into "x" and "Bob:hi", so t is "Bob:hi", and
                // splitting that on ":" gives userName "Bob". A second "@" or ":" makes a split
                // length other than 2, and the names stay empty.
                if (content.contains("@")) {
                    String[] temp = content.split("@");
                    if (temp.length == 2) {
                        t = temp[1];
                        if (t.contains(":")) {
                            String[] temp2 = t.split(":");
                            if (temp2.length == 2) {
                                userName = temp2[0];
                            }
                        }
                    }
                }
                String groupName = "[" + msg.getUserName() + "群消息]";
                if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.TEXT) {
                    // With a group named "Team", the text ticker would be "[Team群消息]Bob:hi".
                    ticker = groupName + t;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.FILE) {
                    content = userName + "发来一个文件";
                    ticker = groupName + content;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.PICTRUE) {
                    content = userName + "发来一张图片";
                    ticker = groupName + content;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.LOCATIONMAP) {
                    content = userName + "分享了一个地理位置";
                    ticker = groupName + content;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VOICE) {
                    content = userName + "发来一段语音";
                    ticker = groupName + content;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VIDEO) {
                    content = userName + "发来一个视频";
                    ticker = groupName + content;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK) {
                    content = userName + "撤回了一条消息";
                    ticker = groupName + content;
                } else {
                    ticker = groupName + t;
                }
                // Group types not listed above use the same ticker as text, and
                // content takes that value.
                content = ticker;
            } else if (msg.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE) {
                if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.TEXT) {
                    content = msg.getMessageContent();
                    ticker = msg.getUserName() + ":" + content;
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.FILE) {
                    ticker = msg.getUserName() + "发来一个文件";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.PICTRUE) {
                    ticker = msg.getUserName() + "发来一张图片";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.LOCATIONMAP) {
                    ticker = msg.getUserName() + "分享了一个地理位置";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VOICE) {
                    ticker = msg.getUserName() + "发来一段语音";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.VIDEO) {
                    ticker = msg.getUserName() + "发来一个视频";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.CARD) {
                    ticker = msg.getUserName() + "发来一张名片";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock) {
                    ticker = msg.getUserName() + "发来一条抖动消息";
                } else if (msg.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK) {
                    ticker = msg.getUserName() + "撤回了一条消息";
                } else {
                    ticker = msg.getUserName() + ":" + msg.getMessageContent();
                }
                // Here too the shown content is the ticker. Unlisted types get the same ticker as
                // text.
                content = ticker;
            } else if (msg.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND) {
                // Work reminders always show the same fixed text, whatever their content.
                ticker = "收到一条工作提醒";
                content = "收到一条工作提醒";
            }
        } else {
            // With details turned off, every message gets the same generic text, whatever its chat
            // type.
            ticker = "您收到一条新消息！";
            content = "您收到一条新消息！";
        }
        return content;
    }

    /**
     * 处理收到的消息，更新最近消息并通知界面
     */
    public static void getMessage(Context context, ChatMessageEntity data, boolean isFlush) {
        try {
            // A null recent message ends the method: no time is saved, nothing is broadcast and no
            // notification is posted.
            RecentMessage msg = RecentMsgTransformUtils.chatMessageToRecentMsg(context, data, isFlush);
            if (msg != null) {
                LastMessageUtils.getInstance(context).addMessage(context, msg);
                lastMessageFromTime = String.valueOf(data.getTime());
                saveLastMessageTime(context, lastMessageFromTime);
                // For incoming messages the chat is refreshed and marked read only when the open
                // chat (LastMessageUtils.targetId) is the sender's. notity is called either way
                // and applies its own filters.
                if (data.getmSourceType().equals(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER)) {
                    LoginAction.checkGroupExist(context, data);
                    if (!StringUtils.isBlank(LastMessageUtils.targetId)) {
                        if (LastMessageUtils.targetId.equals(data.getUserId())) {
                            BusinessBroadcastUtils.sendBroadcast(context, "MESSAGEREQUEST", data);
                            sendRead(msg, data);
                        }
                    }
                    notity(context, msg);
                } else {
                    // For messages of other source types, the open chat is matched against the
                    // target id and the entity is flagged with setMyPCMessage. A read receipt is
                    // sent even when that chat is not open.
                    if (!StringUtils.isBlank(LastMessageUtils.targetId)) {
                        if (LastMessageUtils.targetId.equals(data.getTargetId())) {
                            data.setMyPCMessage(true);
                            BusinessBroadcastUtils.sendBroadcast(context, "MESSAGEREQUEST", data);
                        }
                    }
                    sendRead(msg, data);
                }
                try {
                    // Pauses the calling thread 5 ms after each message that produced a recent
                    // entry.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "getMessage 处理数据异常！");
        }
    }

    /**
     * Like getMessage, but it posts no notification and sets the unread count to the given number.
     * With isShowunreadNum false, nothing is stored, saved or refreshed, yet the open-chat
     * broadcast below still runs.
     */
    public static void sycMessage(Context context, ChatMessageEntity data, boolean isShowunreadNum, int unreadNum) {
        try {
            RecentMessage msg;
            // String literals are interned, so this lock object is shared with any other code that
            // synchronizes on the same literal.
            synchronized ("collectionlock") {
                msg = RecentMsgTransformUtils.chatMessageToRecentMsg(context, data, isShowunreadNum);
                if (msg != null) {
                    if (isShowunreadNum) {
                        lastMessageFromTime = String.valueOf(data.getTime());
                        saveLastMessageTime(context, lastMessageFromTime);
                        msg.setUnreadNum(unreadNum);
                        LastMessageUtils.getInstance(context).addMessage(context, msg);
                        LastMessageUtils.getInstance(context).sendBroadcastToUiRefresh(context);
                        LoginAction.checkGroupExist(context, data);
                    }
                } else {
                    // Leaving the synchronized block through this return releases the lock. A null
                    // recent message skips every step after it.
                    return;
                }
            }
            // Unlike getMessage, the read receipt is sent before the broadcast, and messages from
            // other source types get neither a receipt nor the setMyPCMessage flag.
            if (data.getmSourceType().equals(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER)) {
                if (!StringUtils.isBlank(LastMessageUtils.targetId)) {
                    if (LastMessageUtils.targetId.equals(data.getUserId())) {
                        sendRead(msg, data);
                        BusinessBroadcastUtils.sendBroadcast(context, "MESSAGEREQUEST", data);
                    }
                }
            } else {
                if (!StringUtils.isBlank(LastMessageUtils.targetId)) {
                    if (LastMessageUtils.targetId.equals(data.getTargetId())) {
                        BusinessBroadcastUtils.sendBroadcast(context, "MESSAGEREQUEST", data);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "getMessage 处理数据异常！");
        }
    }

    /**
     * 发送已读消息
     */
    public static void sendRead(RecentMessage msg, ChatMessageEntity data) {
        // The read receipt carries the entity's user id and its server message id.
        sendRead(msg, data.getUserId(), data.getMesSvrID());
    }

    public static void sendRead(RecentMessage msg, String userId,
                                String toId) {
        String type;
        // The receipt type comes from the chat object type's string value: "group_notice" gives
        // "group", and every other value gives "user".
        if (msg.getChatObjectType().getValue().equals("group_notice")) {
            type = "group";
        } else {
            type = "user";
        }
        SocketMessageUtil.sendHadReadMessage(userId, type, toId);
    }

    /**
     * 获取离线消息同步时间的存储键
     */
    public static String getFromTime(Context context) {
        // Returns a key built from the current user's id and the suffix, not a stored time.
        return ColleagueUtil.getUserInfo(context).getUserId() + SycMessage_FromTime;
    }

    /**
     * 存储最后一条消息的时间
     */
    public static void saveLastMessageTime(Context context, String lastMessageTime) {
        // The path is the current user's archive directory plus the fixed file name, so each call
        // overwrites that user's single stored value.
        UserInfo userInfo = ColleagueUtil.getUserInfo(context);
        String savePath = FilePathConfigUtil.getInstance(context)
                .getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Archive,
                        false)
                + File.separator + LASTMESSAGETIME_FILENAME;
        File lastMessageTimeFile = new File(savePath);
        SerializableUtils.serializeObject(lastMessageTime,
                SerializableUtils.StreamType.FILE,
                lastMessageTimeFile);
    }

    /**
     * 获取最后一条消息的时间
     */
    public static String getLastMessageTime(Context context) {
        UserInfo userInfo = ColleagueUtil.getUserInfo(context);
        String savePath = FilePathConfigUtil.getInstance(context)
                .getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Archive,
                        false)
                + File.separator + LASTMESSAGETIME_FILENAME;
        File lastMessageTimeFile = new File(savePath);
        // No file gives null. A file that exists but deserializes to null gives "0", so callers
        // can tell "never saved" from "unreadable".
        if (lastMessageTimeFile.exists() && lastMessageTimeFile.isFile()) {
            String lastTime = (String) SerializableUtils
                    .deserializeObject(
                            SerializableUtils.StreamType.FILE,
                            lastMessageTimeFile);
            if (lastTime == null) {
                lastTime = "0";
            }
            return lastTime;
        } else {
            return null;
        }
    }
}
