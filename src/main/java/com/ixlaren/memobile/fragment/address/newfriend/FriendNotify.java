/*
 * Builds a tip message in a one-to-one chat and hands it to the message service when a friend
 * request is accepted or a friend is removed. Each public method picks a string resource by
 * whether MsgUtils.isSend reports the bean's source id as the sender. It then passes the bean to
 * doSpawnNotify. That method builds a tips ChatBean, checks that its user and chat ids and names
 * are all non-empty, maps it to a Message and calls MessageService.create with it. The created
 * Message is returned, or null when the tip is skipped.
 */
package com.ixlaren.memobile.fragment.address.newfriend;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.fragment.address.newfriend.bean.FriendNotifyBean;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.mapper.MessageMapper;
import com.ixlaren.mmbusinesslogiclayer.message.ChatBuilder;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.utils.MsgUtils;
import com.ixlaren.mmutilitylayer.log.VLogger;

/**
 * 添加删除好友时，插入tips
 *
 */

public class FriendNotify {

    /**
     * 同意添加好友插入tips
     *
     * @param bean 通知参数
     * @return Message
     */
    public static Message notifyAccept(FriendNotifyBean bean) {
        String sourceId = bean.getSourceId();
        boolean isSend = MsgUtils.isSend(sourceId);
        // Only the resource id depends on the direction; the bean reaches doSpawnNotify unchanged.
        int formatRsId = isSend ? R.string.accept_friend_tips : R.string.receive_accept_friend_tips;
        return doSpawnNotify(formatRsId, bean);
    }


    /**
     * 删除好友插入tips
     *
     * @param bean 通知参数
     * @return Message
     */
    public static Message notifyRemove(FriendNotifyBean bean) {
        String sourceId = bean.getSourceId();
        boolean isSend = MsgUtils.isSend(sourceId);
        int formatRsId = isSend ? R.string.remove_friend_tips : R.string.receive_remove_friend_tips;
        return doSpawnNotify(formatRsId, bean);
    }

    private static Resources getRes() {
        // Reads resources through the application instance, so MyApplication.myApplication must
        // already be set when a tip is built.
        Context app = MyApplication.myApplication;
        return app.getResources();
    }

    private static Message doSpawnNotify(int formatRsId, FriendNotifyBean bean) {
        Message msg = null;
        // TextUtils.equals also treats two null ids as equal, so a missing source and target
        // together skip the tip as well.
        if (TextUtils.equals(bean.getTargetId(), bean.getSourceId())) {
            VLogger.w("friendNotify,操作人的id跟用户的id相同啦...");
        } else {
            Resources res = getRes();
            // The string is used as read; no format arguments are applied to it.
            String tips = res.getString(formatRsId);

            ChatBean chatBean = new ChatBuilder.Tips()
                    .tips(tips)
                    .chatType(ChatType.USER)
                    .targetId(bean.getTargetId())
                    .targetName(bean.getTargetName())
                    .build();
            // The source is set as the user after build, so the tip is shown from the operator's
            // side in the target's chat.
            chatBean.setUserId(bean.getSourceId());
            chatBean.setUserName(bean.getSourceName());

            // The chat id and name are read from the built bean, which got them from the builder's
            // targetId and targetName.
            if (!TextUtils.isEmpty(chatBean.getUserId())
                    && !TextUtils.isEmpty(chatBean.getUserName())
                    && !TextUtils.isEmpty(chatBean.getChatId())
                    && !TextUtils.isEmpty(chatBean.getChatName())) {
                // The bean's time is the Builder's creation time unless a caller set another.
                chatBean.setMsgTime(bean.getTime());
                chatBean.setMsgStatus(TransportStatus.SUCCESS);

                VLogger.d("user tips=" + tips);
                MessageMapper messageMapper = new MessageMapper();
                msg = messageMapper.untransformed(chatBean);
                MessageService messageService = MMClient.get().getJimInstance(MessageService.class);
                messageService.create(msg);
            } else {
                VLogger.d("FriendNotify,sourceId.sourceName.chatId，chatName至少有一个为空");
            }
        }
        // Null on both skip branches, so callers must check before using the result.
        return msg;
    }


}
