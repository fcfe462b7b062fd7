/*
 * Turns server chat payloads into ChatMessageEntity objects and stores them, for two flows: a
 * paged pull of message history and a sync of messages pushed by the server after sending. Both
 * walk the "list" JSON array from its last element to its first, convert each item with
 * jsonToChatMessageEntity, skip items that are already stored or already received, and save the
 * rest through ChatUtil, setting the shared NotificationAdmain.isLoadingListMessage flag while
 * they work. The history flow ends with a response message and a "listMessage" broadcast whose
 * ManyouDataEnum value tells the UI whether more history may remain. The sync flow runs on a pool
 * thread, acknowledges the batch and then wakes a thread waiting on ListLastContactsAction.lock.
 * jsonToChatMessageEntity fixes the chat kind and direction first, then hands the per-kind status
 * and file fields to the init helpers.
 */
package com.ixlaren.business.message.receive.msg.listmessage;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.addressList.listLastContact.ListLastContactsAction;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.business.message.receive.msg.listworkreminder.WorkReminderListItemData;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.chat.message.util.CompletionMessageEntityCallBack;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.notification.NotificationAdmain;

/**
 * 漫游消息
 *
 */
public class ListMessageAction {
    /**  每次拉取的最大条数 **/
    static int MaxMessageCount = 10;

    /**
     * 解析漫游数据
     *
     * @param mContext
     * @param mReceiveMode
     */
    public static void listManyouMessage(Context mContext,
                                         BaseReceiveMode mReceiveMode) {
        // Runs the parsing on the caller's thread; unlike the sync flow, nothing here moves the
        // work to a pool thread.
        analyzeListManyouMessage(mContext, mReceiveMode);
    }

    /**
     * <p>
     * 解析漫游消息并存储进数据库 <br>
     * <p>
     * 保存之后发送广播，根据拉取的结果给不同的提示
     *
     * @param mContext
     * @param mReceiveMode
     */
    private static void analyzeListManyouMessage(Context mContext,
                                                 BaseReceiveMode mReceiveMode) {
        // Only the success code "0000" is handled. Any other code returns at once, with no
        // response message and no broadcast, so the UI gets no "listMessage" result for that
        // request.
        if (mReceiveMode.getCode().equals("0000")) {
            // The payload's string form is parsed as a JSON object and its "list" array holds one
            // message per element.
            JSONArray jsonarray = JSONObject.parseObject(
                    mReceiveMode.getData().toString()).getJSONArray("list");
            if (jsonarray != null && jsonarray.size() > 0) {
                // Iterates from the highest index down to 0, so items are saved in reverse of
                // their array order. Because the saved timestamp is overwritten on each successful
                // save, the value left after the loop comes from the lowest-index item saved; with
                // three new items, indexes 2, 1, 0 are saved in turn and index 0's time is kept.
                for (int i = jsonarray.size() - 1; i >= 0; i--) {
                    JSONObject obj = jsonarray.getJSONObject(i);
                    // 标记正在加载漫游消息
                    NotificationAdmain.isLoadingListMessage = true;
                    ChatMessageEntity mChatMessageEntity = jsonToChatMessageEntity(
                            obj, mContext);
                    // A null entity means the item had no "type" field; such items are skipped and
                    // do not stop the page.
                    if (mChatMessageEntity == null) {
                        continue;
                    }
                    // 可连续的
                    mChatMessageEntity.setIsContinuity(1);
                    // An existing row is never saved again. If it was stored as not continuous, it
                    // is updated using its own server id; if it is already continuous nothing is
                    // done.
                    Chat chat = ChatUtil.getOneChat(mChatMessageEntity);
                    // 判断数据是否已经存在
                    if (chat != null) {
                        if (chat.getIsContinuity() == 0) {
                            // 找到断点，标记可以连续了
                            ChatUtil.updateChat_isContinuity(mChatMessageEntity,
                                            chat.getMesSvrID());
                        }
                    } else {
                        // Rows not found by getOneChat still go through
                        // MessageAction.CheckisRecieved; only when it reports the message as not
                        // yet received is it saved, with the third argument true, where the sync
                        // flow passes false.
                        if (!MessageAction.CheckisRecieved(mChatMessageEntity)) {
                            // 没有重复的
                            boolean isSave = ChatUtil.saveChatMessage(mContext,
                                    mChatMessageEntity, true);
                            if (!isSave) {
                                // A failed save only logs; the loop goes on and the page is still
                                // answered and broadcast.
                                DebugUtil.setErrorLog("ListMessageAction", "存储漫游失败！");
                            } else {
                                // 存储成功 设置一下全局的最后一条数据的时间戳 后面断点重连用
                                MessageAction.lastMessageFromTime = String
                                        .valueOf(mChatMessageEntity.getTime());
                                MessageAction.saveLastMessageTime(mContext,
                                        MessageAction.lastMessageFromTime);
                            }
                        }
                    }
                }
                // 是否还有漫游的数据
                NotificationAdmain.isLoadingListMessage = false;
                // Sent once per page after the loop, whatever happened to single items; the
                // empty-page branch below sends no such response.
                SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
                        mReceiveMode.getType(), mReceiveMode.getId());
                // 如果获取到的个数不足，则区分为已经是最后一个了，如果接受的个数足够，可能还有漫游数据没有拉取到
                if (jsonarray.size() < ListMessageAction.MaxMessageCount) {
                    BusinessBroadcastUtils
                            .sendBroadcast(mContext, "listMessage",
                                    ManyouDataEnum.enddata);
                } else {
                    BusinessBroadcastUtils
                            .sendBroadcast(mContext, "listMessage",
                                    ManyouDataEnum.ok);
                }
            } else {
                // 返回值为空，没有拉取到漫游数据
                NotificationAdmain.isLoadingListMessage = false;
                // Reached when "list" is missing or empty; only the emty broadcast goes out.
                BusinessBroadcastUtils.sendBroadcast(mContext,
                        "listMessage", ManyouDataEnum.emty);
            }
        }
    }

    /**
     * Results carried by the "listMessage" broadcast: emty when the list is missing or empty,
     * enddata when it holds fewer than MaxMessageCount items, ok when it holds at least that many.
     */
    public static enum ManyouDataEnum {
        emty,
        enddata, //  已经到底
        ok // 可能还可以继续更新
    }

    /**
     * 同步listmessage<br>
     * 当消息发送成功之后，server发来的消息<br>
     *
     * @param mContext
     * @param mReceiveMode
     */
    public static void analyzeSycListMessage(final Context mContext,
                                             final BaseReceiveMode mReceiveMode) {
        // The whole sync runs on a ThreadPoolUtils thread, so this method returns before any
        // message is parsed or saved.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // A null mode, or a code other than "0000", skips straight to the lock
                // notification at the end.
                if (mReceiveMode != null) {
                    String code = mReceiveMode.getCode();
                    if (code != null && code.equals("0000")) {
                        String listmessagedata = mReceiveMode.getData().toString();
                        // A payload without the substring "list" calls ready() and returns; this
                        // return also leaves before the lock notification below.
                        if (listmessagedata == null || listmessagedata.equals("") || !listmessagedata.contains("list")) {
                            ready();
                            return;
                        }
                        JSONArray jsonarray = JSONObject
                                .parseObject(listmessagedata).getJSONArray("list");
                        // An empty or missing array sends no ack and leaves the loading flag as it
                        // was, then falls through to the notification.
                        if (jsonarray != null && jsonarray.size() > 0) {
                            // In this flow the flag is set here and after each save, and only
                            // ready() clears it; the loop's normal end does not call ready().
                            NotificationAdmain.isLoadingListMessage = true;
                            for (int i = jsonarray.size() - 1; i >= 0; i--) {
                                // 每个消息停顿5毫秒
                                try {
                                    // Pauses 5 ms per item, so a batch of 100 items spends at
                                    // least 500 ms sleeping; an interrupt is printed and the loop
                                    // carries on.
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                JSONObject obj = jsonarray.getJSONObject(i);
                                // A missing msgType ends the whole loop: ready() is called and
                                // items at lower indexes are not processed, though the ack after
                                // the loop is still sent.
                                String msgType = obj.getString("msgType");
                                if (msgType == null) {
                                    ready();
                                    break;
                                }
                                ChatMessageEntity mChatMessageEntity = jsonToChatMessageEntity(
                                        obj, mContext);
                                if (mChatMessageEntity == null) {
                                    continue;
                                }
                                // 判断是否消息被重复接收
                                if (!MessageAction.CheckisRecieved(mChatMessageEntity)) {
                                    // The callback bodies are empty, so this method takes no
                                    // action on either success or failure of the completion call.
                                    ChatMessageUtils.completionMessageEntity(mContext,
                                            ColleagueUtil.getUserInfo(mContext).getUserId(),
                                            mChatMessageEntity, new CompletionMessageEntityCallBack() {
                                                @Override
                                                public void success(ChatMessageEntity entity) {

                                                }

                                                @Override
                                                public void fail(String failReason) {

                                                }
                                            });
                                    // Overwrites whatever status the per-kind helper set in
                                    // jsonToChatMessageEntity, so every synced message is stored
                                    // as sent.
                                    mChatMessageEntity
                                            .setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);

                                    // Saved with false as the third argument, unlike the history
                                    // flow.
                                    boolean isSave = ChatUtil.saveChatMessage(mContext,
                                            mChatMessageEntity, false);
                                    if (isSave) {
                                        NotificationAdmain.isLoadingListMessage = true;
                                        // Handed to MessageAction.sycMessage only after a
                                        // successful save.
                                        MessageAction.sycMessage(mContext,
                                                mChatMessageEntity, false, 0);
                                    } else {
                                        DebugUtil.setErrorLog("ListMessageAction", "存储离线消息失败，无法显示离线");
                                    }
                                }
                            }
                            // One ack for the whole batch, using the mode's id, sent after the
                            // loop.
                            SocketMessageUtil.sendAckMessage(
                                    mReceiveMode.getId(), false);
                        }
                    }
                }

                // notify() must be called while holding the lock's monitor, otherwise Java throws
                // IllegalMonitorStateException; it wakes one thread waiting on that lock.
                synchronized (ListLastContactsAction.lock) {
                    ListLastContactsAction.lock.notify();
                }
            }
        });
    }

    /**
     * 离线消息处理完毕，通知服务器
     */
    public static void ready() {
        // Clears the loading flag before sending the ready message, so the flag is already false
        // when the server is told.
        NotificationAdmain.isLoadingListMessage = false;
        SocketMessageUtil.sendReadyMessage();
    }

    /**
     * josn转换成ChatMessageEntity对象
     *
     * @param obj
     * @param mContext
     * @return
     */
    public static ChatMessageEntity jsonToChatMessageEntity(JSONObject obj,
                                                            Context mContext) {
        // Builds an entity from one server item. Order matters: chat kind, owner and direction are
        // set before the msgType switch because the init helpers read getmSourceType and
        // getChatObjectType, and the content rules after the switch can overwrite what the helpers
        // wrote. Returns null only when "type" is missing.
        ChatMessageEntity entity = new ChatMessageEntity();
        String id = obj.getString("id"); // 消息的ID

        String type = obj.getString("type");// 消息发送的类型
        String sourceId = obj.getString("sourceId"); // 发送方的ID
        String targetId = obj.getString("targetId");// 接收方的ID
        String sourceName = obj.getString("sourceName"); // 发送方的名字
        String targetName = obj.getString("targetName"); // 接收方的名字
        // Without a type no other field is read and null is returned; both callers skip such
        // items.
        if (type == null) {
            entity = null;
        } else {
            MessageBaseEntity.CHAT_OBJECT_TYPE chatType;
            // For groups the conversation owner is the group id and name and the sender name is
            // kept apart; for "appremind" and any other type the owner is the sender.
            if (type.equals("group")) {
                // 群聊
                chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE;
                entity.setUserId(obj.getString("groupId"));
                entity.setUserName(obj.getString("groupName"));
                entity.setSourceName(sourceName);
            } else if (type.equals("appremind")) {
                // 应用消息助理
                chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND;
                entity.setUserId(sourceId);
                entity.setUserName(sourceName);
            } else {
                // 个人聊天
                chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE;
                entity.setUserId(sourceId);
                entity.setUserName(sourceName);
            }
            entity.setTargetId(targetId);
            // 判断消息是否是我发出的
            if (sourceId != null && sourceId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND);
                if (targetName != null && !targetName.equals("")) {
                    entity.setUserName(targetName);
                    entity.setUserId(entity.getTargetId());
                } else {
                    // 这是同步PC端的消息
                    KLogUtils.getInstance().loggerDebug(
                            ListMessageAction.class.getSimpleName(),
                            "同步PC消息的时候，发现TargetName为空或者为空字符串：(" + targetName + ")");
                }
            } else {
                entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
            }
            // fastjson's getLongValue gives 0 when "time" is absent, so such a message is stored
            // with time 0.
            long time = obj.getLongValue("time"); // 消息发送时间

            entity.setMesSvrID(id);// servermessageId
            entity.setTime(time);
            // The avatar is derived from the final owner id, after the outgoing swap above.
            String userAvatar = ConfigUtil.getUserIdImgUrl(true,
                    entity.getUserId());
            entity.setUserAvatar(userAvatar);
            // Set before the switch because initTextChatMessageEntity reads it to add the group
            // sender prefix.
            entity.setChatObjectType(chatType);
            // 接收到消息0更新通知1系统消息，2文本3图片4录音5地图位置6文件7任务单消息8小视频9震屏消息10撤回消息
            int msgType = obj.getIntValue("msgType");

            // getIntValue gives 0 when "msgType" is absent, so such an item becomes an update
            // notice. An unknown value such as 11 takes the default path: the text helper runs,
            // the type is then reset to UPDATE_NOTICE, and because 11 is not 2 the content is
            // replaced again below by the JSON of "message".
            switch (msgType) {
                case 0:
                    // 更新通知
                    entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.UPDATE_NOTICE);
                    break;
                case 1:
                    // 系统消息
                    entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);
                    break;
                case 2:
                    // 文本消息
                    initTextChatMessageEntity(obj, entity);
                    break;
                case 3:
                    // 图片消息
                    initImageChatMessageEntity(obj, entity);
                    break;
                case 4:
                    // 语音消息
                    initVoiceChatMessageEntity(obj, entity);
                    break;
                case 5:
                    // 位置消息
                    initLocationChatMessageEntity(obj, entity);
                    break;
                case 6:
                    // 文件消息
                    initFileChatMessgeEntity(obj, entity, mContext);
                    break;
                case 7:
                    // 任务消息
                    initWorkRemindMessgeEntity(obj, entity, mContext);
                    break;
                case 8:
                    // 视频消息
                    initVideoChatMessgeEntity(obj, entity, mContext);
                    break;
                case 9:
                    // 震动屏幕消息
                    entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock);
                    break;
                case 10:
                    // 撤回消息
                    entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK);
                    break;
                default:
                    // The text helper sets status and file status from the read flag; the next
                    // line only replaces the message type.
                    initTextChatMessageEntity(obj, entity);
                    entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.UPDATE_NOTICE);
                    break;
            }
            JSONObject content = null;
            // Any exception while reading "message" leaves content null and the entity's data
            // unset, and parsing goes on.
            try {
                content = obj.getJSONObject("message");
                entity.setData(content);
            } catch (Exception e) {
                // IGNORE
            }
            // 群消息格式化消息--添加消息前面的用户名
            if (msgType != 2) {
                if (chatType == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                    if (content == null) {
                        content = new JSONObject();
                    }
                    // Example: sourceId "u1", sourceName "Ann" and message {"a":1} give
                    // u1@Ann:{"a":1}; a missing message gives u1@Ann:{}.
                    String messageContent = sourceId + "@" + sourceName
                            + ":" + content.toJSONString();
                    entity.setMessageContent(messageContent);
                } else if (chatType == MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND) {
                    //TODO 主要需要针对每种不同的应用推送展示不一样的东西
                } else {
                    if (content == null) {
                        content = new JSONObject();
                    }
                    // Personal chats store the bare JSON of "message", or {} when it is missing.
                    entity.setMessageContent(content.toJSONString());
                }
            }


            // A recall message's content is replaced by a fixed notice chosen by direction and
            // chat kind.
            if (entity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK) {

                if (entity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER) {
                    if (entity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                        // In groups the notice names the sender, for example "Ann" followed by the
                        // recall text.
                        entity.setMessageContent(sourceName + "撤回了一条消息");
                    } else {
                        entity.setMessageContent("对方撤回了一条消息");
                    }

                } else {
                    entity.setMessageContent("您撤回了一条消息");
                }
            }

        }
        return entity;
    }

    /**
     * 任务单消息
     *
     * @param obj
     * @param entity
     * @param mContext
     */
    private static void initWorkRemindMessgeEntity(JSONObject obj, ChatMessageEntity entity, Context mContext) {
        // Only the first entry of "message.items" becomes the content, as the owner's name, " : ",
        // and the title parsed into WorkReminderListItemData.
        JSONArray messageJson = obj.getJSONObject("message").getJSONArray("items");
        if (messageJson != null) {
            JSONObject workRemindObj = (JSONObject) messageJson.get(0);
            WorkReminderListItemData data = JSON.toJavaObject(workRemindObj, WorkReminderListItemData.class);
            String content = entity.getUserName() + " : " + data.getTitle();
            entity.setMessageContent(content);
        }

        // Read flag mapping used by this and the text helper: read gives READED for received and
        // SENDED for sent; unread gives UNREAD and SENDING.
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            // 已经读取
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    break;
                default:
                    break;
            }
        }
        // Set last, so work reminders are stored as rich text links with a text file status
        // whatever the read flag was.
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.RICH_TEXT_lINK);
        entity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
    }


    /**
     * 初始化文本消息模型
     *
     * @param obj
     * @param entity
     */
    private static void initTextChatMessageEntity(JSONObject obj,
                                                  ChatMessageEntity entity) {

        // Takes the text from "message.txt"; when the chat is a group it becomes
        // sourceId@sourceName:text, the same prefix form used for other group kinds.
        String content = obj.getJSONObject("message").getString("txt");
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            // 已经读取
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    break;
                default:
                    break;
            }
        }


        // 群消息格式化消息--添加消息前面的用户名
        if (entity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
            String sourceId = obj.getString("sourceId");
            String sourceName = obj.getString("sourceName");
            content = sourceId + "@" + sourceName + ":" + content;
        }
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
        entity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
        entity.setMessageContent(content);
    }

    /**
     * 初始化语音消息模型
     *
     * @param obj
     * @param entity
     */
    private static void initVoiceChatMessageEntity(JSONObject obj,
                                                   ChatMessageEntity entity) {
        // Voice also sets a file status: read gives VOICE_READED for received and
        // FILE_UPLOAD_SUCCESS for sent, unread gives FILE_UNDOWNLOAD and FILE_UPLOADING.
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
                    entity.setFileStatus(ChatMessageEntity.File_Status.VOICE_READED);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOADING);
                    break;
                default:
                    break;
            }
        }


        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.VOICE);
    }

    /**
     * 初始化图片消息模型
     *
     * @param obj
     * @param entity
     */
    private static void initImageChatMessageEntity(JSONObject obj,
                                                   ChatMessageEntity entity) {

        // Status here depends only on direction: received images are UNREAD and sent ones SENDING,
        // with either read flag.
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            // TODO 已经读取，设置为未读，下载之后才设置为已读
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    break;
                default:
                    break;
            }
        }
        // Every image starts as not downloaded, whatever its direction.
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.PICTRUE);

    }

    /**
     * 初始化位置消息模型
     *
     * @param obj
     * @param entity
     */
    private static void initLocationChatMessageEntity(JSONObject obj,
                                                      ChatMessageEntity entity) {
        // As with images, received locations are UNREAD and sent ones SENDING whatever the read
        // flag.
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            // TODO 已经读取 ，设置为未读，下载之后才设置为已读
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    break;
                default:
                    break;
            }
        }
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.LOCATIONMAP);
    }

    /**
     * 初始化文件消息模型
     *
     * @param obj
     * @param entity
     */
    private static void initFileChatMessgeEntity(JSONObject obj,
                                                 ChatMessageEntity entity, Context mContext) {

        // Both branches give the same result: received files are UNREAD, sent ones SENDING, and
        // every file starts as not downloaded.
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                default:
                    break;
            }
        }

        // The folder key is the other party: the owner id for received files and the target id for
        // sent ones; it stays empty for any other direction.
        String user_id = "";
        switch (entity.getmSourceType()) {
            case RECEIVER:
                user_id = entity.getUserId();
                break;
            case SEND:
                user_id = entity.getTargetId();
                break;
            default:
                break;
        }
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.FILE);
        // Passes true as the last argument, where the video helper passes false; the path is
        // computed after the message type is set to FILE.
        String filePath = FilePathConfigUtil.getInstance(mContext)
                .getFilePath(user_id, entity, true);
        entity.setFilePath(filePath);
    }

    /**
     * 初始化小视频消息
     *
     * @param obj
     * @param entity
     */
    private static void initVideoChatMessgeEntity(JSONObject obj,
                                                  ChatMessageEntity entity, Context mContext) {

        // Same mapping as files: received videos are UNREAD, sent ones SENDING, and all start as
        // not downloaded.
        boolean isRead = obj.getBooleanValue("read");
        if (isRead) {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity.getmSourceType()) {
                case RECEIVER:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                case SEND:
                    entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                    break;
                default:
                    break;
            }
        }


        String user_id = "";
        switch (entity.getmSourceType()) {
            case RECEIVER:
                user_id = entity.getUserId();
                break;
            case SEND:
                user_id = entity.getTargetId();
                break;
            default:
                break;
        }
        entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.VIDEO);
        // Same folder key rule as files, with false as the last argument and the type already set
        // to VIDEO.
        String filePath = FilePathConfigUtil.getInstance(mContext)
                .getFilePath(user_id, entity, false);
        entity.setFilePath(filePath);
    }

}
