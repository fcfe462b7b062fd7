/*
 * Turns a friend being accepted or removed on the server into a notice message and republishes it
 * as a "message" event. filterFriend reads the action name and parameter, builds a
 * FriendNotifyBean with the friend as source and the current user as target, and asks FriendNotify
 * for the matching message. The event is posted through EventManager only when a session already
 * exists for the message's target id.
 */
package com.ixlaren.memobile.event.sync;

import com.ixlaren.addressBook.response.PrimaryFriend;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.memobile.fragment.address.newfriend.FriendNotify;
import com.ixlaren.memobile.fragment.address.newfriend.bean.FriendNotifyBean;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

class FriendServerListener {

    /**
     * Returns false for every action. Both handled actions expect a PrimaryFriend parameter, so
     * any other parameter type throws ClassCastException. Any other action builds no message, so
     * nothing is posted.
     */
    static boolean filterFriend(SessionService sessionService, ServerRequestAction requestAction) {
        String action = requestAction.getRequestAction();
        Object actionParam = requestAction.getParam();

        Message notifyMsg = null;
        boolean notify = true;
        switch (action) {
            case "acceptFriend":
                PrimaryFriend accept = (PrimaryFriend) actionParam;
                FriendNotifyBean acceptBean = genNotifyFriendBean(accept);
                notifyMsg = FriendNotify.notifyAccept(acceptBean);
                break;
            case "removeFriend":
                PrimaryFriend remove = (PrimaryFriend) actionParam;
                FriendNotifyBean removeBean = genNotifyFriendBean(remove);
                notifyMsg = FriendNotify.notifyRemove(removeBean);
                break;
        }

        if (notify && notifyMsg != null) {//最终判断哪个提示消息显示在会话列表最上层
            // With no existing session for the target, the notice is dropped rather than creating
            // one.
            Session session = sessionService.get(notifyMsg.getTargetId());
            if (session != null) {
                postEvent(new ServerRequestAction("message",
                        notifyMsg));
            }
        }

        return false;
    }

    private static void postEvent(Object event) {
        EventManager.postEvent(event, false);
    }

    /**
     * The source fields come from the friend; the target id and name come from the logged-in user
     * cached in TempStatus.
     */
    private static FriendNotifyBean genNotifyFriendBean(PrimaryFriend friend) {
        return new FriendNotifyBean.Builder()
                .sourceId(friend.getUserId())
                .sourceName(friend.getName())
                .time(friend.getTime())
                .targetId(TempStatus.get().getUserId())
                .targetName(TempStatus.get().getUserName())
                .build();
    }
}
