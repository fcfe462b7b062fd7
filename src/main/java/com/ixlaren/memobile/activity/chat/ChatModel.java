/*
 * Sends one ChatBean as a "sendMessage" request through the ChatSender instance that MMClient
 * provides. It updates the bean in place as it goes. The bean is marked SENDING before the request
 * and SUCCESS or FAILURE from the answer. The listener receives the same bean object, never a
 * copy.
 */
package com.ixlaren.memobile.activity.chat;

import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.api.service.BaseService;
import com.ixlaren.context.JimContext;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.mapper.MessageMapper;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

/**
 * Sends the chat messages the user makes to the IM server ("sendMessage") as the signed-in user;
 * the answer's id and time replace the local ones and the bean comes back as sent.
 */
public class ChatModel {

    /**
     * The IM connection the messages go through.
     */
    public static class ChatSender extends BaseService {
    }

    /**
     * chatBean is changed in place, so the caller's reference shows the final status, id and time.
     */
    public void sendChatMessage(final ChatBean chatBean, final ActionListener<ChatBean> listener) {
        JimContext jimContext = MMClient.get().getJimInstance(JimContext.class);
        // The sender is filled from the JimContext attributes "user.id" and "user.name" only when
        // the bean has none, so a bean that already names its sender keeps it.
        if (chatBean.getUserId() == null) {
            chatBean.setUserId(jimContext.getAttribute("user.id", String.class));
            chatBean.setUserName(jimContext.getAttribute("user.name", String.class));
        }
        // Set before the bean is mapped to a Message, so the bean reads SENDING while the request
        // is out.
        chatBean.setMsgStatus(TransportStatus.SENDING);
        Message message = new MessageMapper().untransformed(chatBean);
        JimRequest request = JimRequest.newRequest("sendMessage");
        request.putData("message", message);
        // ChatSender is the class by which the IM instance is looked up from MMClient.
        MMClient.get().getJimInstance(ChatSender.class).execute(request, new ActionListener<JimResponse>() {
            @Override
            public void onResponse(JimResponse response) {
                // An answer that isn't a success fails with the server's message, after the bean
                // is marked FAILURE.
                if (!response.isSuccess()) {
                    chatBean.setMsgStatus(TransportStatus.FAILURE);
                    listener.onFailure(new Throwable(response.getMsg()));
                    return;
                }
                // If the answer holds no "message", the local id and time from the bean are kept.
                Message sent = response.asClass("message", Message.class);
                if (sent != null) {
                    chatBean.setMsgSvrId(sent.getId());
                    chatBean.setMsgTime(sent.getTime());
                }
                // Marked SUCCESS only after the server's id and time are copied in, so the
                // listener sees the final values.
                chatBean.setMsgStatus(TransportStatus.SUCCESS);
                listener.onResponse(chatBean);
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure marks the bean the same way a refused answer does.
                chatBean.setMsgStatus(TransportStatus.FAILURE);
                listener.onFailure(e);
            }
        });
    }
}
