/*
 * Forwards one message body to several chats. canForward decides whether a message can go. For
 * attachments it returns the server attachId that becomes forwardId. forward then builds a fresh
 * ChatBean per target and sends them one after another through ChatModel. Each send starts only
 * after the one before it succeeded, and the first failure ends the run. The listener gets the
 * last bean sent.
 */
package com.ixlaren.memobile.activity.address.transfer;

import android.text.TextUtils;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.activity.chat.ChatModel;
import com.ixlaren.memobile.activity.chat.bean.SimpleTarget;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.MsgSourceType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.RawParser;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.List;
import java.util.UUID;

/**
 * A message is forwarded as a new message with the same body to each target; an attachment goes
 * by its file on the server (its attachId), so one that never reached the server can't be
 * forwarded.
 */
class TranseferMode implements ITranseferMode {

    /**
     * One ChatModel serves every send of this object.
     */
    private final ChatModel mChatModel = new ChatModel();

    @Override
    public void canForward(MsgType msgType, SimpleMap messageBody, ActionListener<String> listener) {
        // A message that isn't an attachment is always forwardable. It answers "", so send adds no
        // ATTACH_ID.
        if (!MsgType.attachmentMsg(msgType)) {
            listener.onResponse("");
            return;
        }
        // A null body counts the same as a body without ATTACH_ID.
        String attachId = messageBody == null ? null : messageBody.getString(RawParser.ATTACH_ID);
        if (TextUtils.isEmpty(attachId)) {
            // no message: the caller tells the user why
            listener.onFailure(new Throwable());
        } else {
            listener.onResponse(attachId);
        }
    }

    @Override
    public void forward(String forwardId, List<SimpleTarget> targets, MsgType msgType, SimpleMap messageBody, ActionListener<ChatBean> listener) {
        // Starts the chain at the first target. There is no earlier bean yet.
        send(0, null, forwardId, targets, msgType, messageBody, listener);
    }

    /**
     * Recursive step. index is the next target, and last is the bean that the previous target's
     * send answered with.
     */
    private void send(final int index, ChatBean last, final String forwardId, final List<SimpleTarget> targets,
                      final MsgType msgType, final SimpleMap messageBody, final ActionListener<ChatBean> listener) {
        // Example with three targets: send(0) succeeds and calls send(1), then send(2), then
        // send(3). Since 3 is not below the size, the third target's bean is answered.
        if (index >= targets.size()) {
            // last is null here only when there were no targets at all, because each successful
            // send passes a bean on.
            if (last == null) {
                listener.onFailure(new Throwable("no target"));
            } else {
                listener.onResponse(last);
            }
            return;
        }
        SimpleTarget target = targets.get(index);
        ChatBean chatBean = new ChatBean();
        // A random local id for the new message. ChatModel replaces it with the server's id when
        // the answer carries a message.
        chatBean.setMsgSvrId(UUID.randomUUID().toString());
        chatBean.setChatType(target.getChatType());
        chatBean.setChatId(target.getTargetId());
        chatBean.setChatName(target.getTargetName());
        chatBean.setMsgMediaType(msgType);
        chatBean.setMsgDirection(MsgSourceType.SEND);
        chatBean.setMsgStatus(TransportStatus.SENDING);
        chatBean.setMsgTime(System.currentTimeMillis());
        // Each target gets a new SimpleMap built from messageBody. The recursion passes the
        // caller's messageBody on.
        SimpleMap body = new SimpleMap(messageBody);
        // An empty forwardId (non-attachments) leaves the body's own fields as they are.
        if (!TextUtils.isEmpty(forwardId)) {
            body.put(RawParser.ATTACH_ID, forwardId);
        }
        chatBean.setMessageBody(body);
        // The next target is sent only inside this callback, so the sends never overlap.
        mChatModel.sendChatMessage(chatBean, new ActionListener<ChatBean>() {
            @Override
            public void onResponse(ChatBean sent) {
                send(index + 1, sent, forwardId, targets, msgType, messageBody, listener);
            }

            @Override
            public void onFailure(Throwable e) {
                // The first failure goes to the caller, and the remaining targets are never sent.
                listener.onFailure(e);
            }
        });
    }
}
