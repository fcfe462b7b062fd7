/*
 * Converts stored Message records into ChatBean objects for chat display and converts them back.
 * transform gets chat and sender identity from SessionInfoMapper, the time tag from TimeTagLoader,
 * the direction from MsgUtils, and file details from the parser registered for attachment message
 * types. It also checks attachment status against TaskController. An upload or download recorded
 * as in progress with no running task is changed to failed or not-downloaded and saved through
 * MessageService, so calling transform can write to storage. untransformed rebuilds a Message from
 * the bean's fields.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import android.text.TextUtils;

import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.MsgCallback;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.http.TaskController;
import com.ixlaren.mmbusinesslogiclayer.message.AbstractParser;
import com.ixlaren.mmbusinesslogiclayer.message.AttachmentStatus;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgSourceType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.ParsersInstance;
import com.ixlaren.mmbusinesslogiclayer.message.TimeTagLoader;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.FileBean;
import com.ixlaren.mmbusinesslogiclayer.utils.DateUtils;
import com.ixlaren.mmbusinesslogiclayer.utils.MsgUtils;

import java.util.Map;

/**
 * 实体模型(Message)与聊天模型(ChatBean)之间的转换
 */
public class MessageMapper extends AbstractTransformer<Message, ChatBean> {

    /**
     * Message>>>ChatBean
     */
    @Override
    public ChatBean transform(Message message) {
        ChatBean chatBean = new ChatBean();
        chatBean.setMsgSvrId(message.getId());
        SessionInfoMapper sessionInfoMapper = new SessionInfoMapper();
        // Chat id and name, and sender id and name, all come from SessionParser through
        // SessionInfoMapper.
        SessionInfo sessionInfo = sessionInfoMapper.transform(message);
        String chatId = sessionInfo.getChatId();
        chatBean.setChatId(chatId);
        chatBean.setChatName(sessionInfo.getChatName());
        chatBean.setUserId(sessionInfo.getSourceId());
        chatBean.setUserName(sessionInfo.getSourceName());
        chatBean.setShowTimeTag(TimeTagLoader.get().showTimeTag(chatId, message.getTime()));
        Map<String, Object> body = message.getMessage();
        // The body is wrapped in a SimpleMap; a null body stays null and also skips attachment
        // parsing below.
        SimpleMap values = body == null ? null : new SimpleMap(body);
        chatBean.setMessageBody(values);
        chatBean.setMsgTimeStr(DateUtils.buildTime(message.getTime()));
        // A null isNotContinuity counts as false, so the bean is continuous unless the flag is
        // explicitly true.
        chatBean.setContinuity(!(Boolean) NonNull(message.isNotContinuity(), false));
        chatBean.setMsgTime(message.getTime());
        // A read message uses its own message time as the read time; an unread message, or one
        // whose read flag is null, gets -1.
        chatBean.setMsgReadTime((Boolean) NonNull(message.isRead(), false) ? message.getTime() : -1L);
        int msgType = message.getMsgType();
        /* 消息的类型分类 */
        MsgType msgTypeValue = MsgType.create(msgType);
        MsgCallback msgCallback = MsgCallback.create(message.getCallback());
        chatBean.setMsgCallback(msgCallback);
        chatBean.setMsgMediaType(msgTypeValue);
        boolean isSend = MsgUtils.isSend(message.getSourceId());
        chatBean.setMsgDirection(isSend ? MsgSourceType.SEND : MsgSourceType.RECEIVE);
        chatBean.setChatType(ChatType.create(message.getType()));
        // Non-attachment messages, and attachment messages without a body, keep this empty
        // FileBean, which still receives the status below.
        FileBean fileBean = new FileBean();
        boolean isAttachmentMsg = MsgType.attachmentMsg(msgTypeValue);
        if (isAttachmentMsg && body != null) {
            /* 附件信息*/
            AbstractParser parser = ParsersInstance.getParser(msgType);
            // The parser is looked up by the raw message type code, and its result is cast to
            // FileBean.
            fileBean = (FileBean) parser.transform(body);
        }
        /*附加状态*/
        String attachmentStatus = message.getAttachmentStatus();
        // A null or empty status is treated as Invalidate, so create always receives a code.
        if (TextUtils.isEmpty(attachmentStatus)) {
            attachmentStatus = AttachmentStatus.Invalidate.code();
        }
        AttachmentStatus attStatus = AttachmentStatus.create(attachmentStatus);
        if (attStatus == AttachmentStatus.Invalidate) {
            // For a shake message, Invalidate is shown as UnShake; other Invalidate messages keep
            // it.
            if (msgTypeValue == MsgType.SHAKE) {
                attStatus = AttachmentStatus.UnShake;
            }
        } else if (attStatus == AttachmentStatus.Uploading) {
            TaskController instance = TaskController.get();
            String msgSvrId = message.getId();
            // The message id is the task alias; with no task running under it, both attachment and
            // transport status are set to failure and the message is saved.
            boolean taskRunningForGivenAlias = instance.isTaskRunningForGivenAlias(msgSvrId);
            if (!taskRunningForGivenAlias) {
                attStatus = AttachmentStatus.UploadFail;
                message.setAttachmentStatus(attStatus.code());
                message.setTransportStatus(TransportStatus.FAILURE.code());
                updateMessage(message);
            }
        } else if (attStatus == AttachmentStatus.Downloading) {
            // A download with no running task becomes UnDownload and is saved; unlike an upload,
            // its transport status is left unchanged.
            if (!TaskController.get().isTaskRunningForGivenAlias(message.getId())) {
                attStatus = AttachmentStatus.UnDownload;
                message.setAttachmentStatus(attStatus.code());
                updateMessage(message);
            }
        }
        fileBean.setFileStatus(attStatus);
        // The status code is also placed in the bean's extras under "fileStatus", alongside the
        // FileBean status.
        chatBean.getExtras().put("fileStatus", attStatus.code());
        chatBean.setFileBean(fileBean);
        chatBean.setMsgStatus(TransportStatus.create(message.getTransportStatus()));
        return chatBean;
    }

    /**
     * 更新本地消息附件状态
     */
    private void updateMessage(Message message) {
        // MessageService is fetched through MMClient on every call rather than kept in a field.
        MessageService mgrService = getService(MessageService.class);
        mgrService.update(message);
    }

    /**
     * ChatBean>>Message
     */
    @Override
    public Message untransformed(ChatBean chatBean) {
        Message chatMsg = new Message();
        chatMsg.setId(chatBean.getMsgSvrId());
        // The bean must carry a chat type, a message status and a media type, because each is
        // dereferenced below without a null check.
        ChatType chatType = chatBean.getChatType();
        chatMsg.setSourceId(chatBean.getUserId());
        chatMsg.setSourceName(chatBean.getUserName());
        // Only group chats fill the group id and name; the target is always set to the chat id and
        // name.
        if (chatType == ChatType.GROUP) {
            chatMsg.setGroupId(chatBean.getChatId());
            chatMsg.setGroupName(chatBean.getChatName());
        }
        chatMsg.setTargetId(chatBean.getChatId());
        chatMsg.setTargetName(chatBean.getChatName());
        chatMsg.setTime(chatBean.getMsgTime());
        chatMsg.setMessage(chatBean.getMessageBody());
        // The Message gets a new empty SimpleMap for its extras; the bean's extras, including
        // "fileStatus", are not copied.
        chatMsg.setExtras(new SimpleMap());
        chatMsg.setTransportStatus(chatBean.getMsgStatus().code());
        chatMsg.setMsgType(chatBean.getMsgMediaType().getKeyCode());
        MsgCallback msgCallback = chatBean.getMsgCallback();
        // A callback is written only when it is present and not INVALIDATE, stored as its numeric
        // code in decimal text.
        if (msgCallback != null && msgCallback != MsgCallback.INVALIDATE) {
            chatMsg.setCallback(String.valueOf(msgCallback.getCode()));
        }
        chatMsg.setType(chatType.getCode());
        // The stored flag is the inverse of continuity, matching the negation done in transform.
        chatMsg.setNotContinuity(!chatBean.isContinuity());
        FileBean fileBean = chatBean.getFileBean();
        // Defaults to Invalidate when the bean has no FileBean or its FileBean has no status.
        String attachmentStatus = AttachmentStatus.Invalidate.code();
        if (fileBean != null) {
            AttachmentStatus fileStatus = fileBean.getFileStatus();
            if (fileStatus != null) {
                //有附件内容
                attachmentStatus = fileStatus.code();
            }
        }
        chatMsg.setAttachmentStatus(attachmentStatus);
        return chatMsg;
    }
}
