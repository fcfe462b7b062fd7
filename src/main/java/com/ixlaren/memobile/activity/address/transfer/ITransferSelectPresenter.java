/*
 * Declares what the member-picking screen asks of its presenter. The pre* and askForward methods
 * take the picked members grouped by ChatType. forwardChat and sendMessageInShareMode take a flat
 * list of SimpleTarget instead.
 */
package com.ixlaren.memobile.activity.address.transfer;

import com.ixlaren.common.util.Pair;
import com.ixlaren.memobile.activity.chat.bean.SimpleTarget;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.fragment.address.bean.SelectBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.List;
import java.util.Map;

/**
 * Forwards chats, sends a new attachment or shares contents to the members picked.
 */
public interface ITransferSelectPresenter extends IBasePresenter {

    /**
     * Builds the navigation bar that the view shows through ITransferView.showNavigationBar.
     */
    void buildNavigationBar();

    void preForwardChat(List<ChatBean> messageList, Map<ChatType, List<SelectBean>> listMap);

    /**
     * forwardList pairs each chat message with a String.
     */
    void askForward(List<Pair<String, ChatBean>> forwardList, Map<ChatType, List<SelectBean>> userList);

    /**
     * Takes a long id and the targets as a flat SimpleTarget list.
     */
    void forwardChat(long id, List<SimpleTarget> userList);

    /**
     * attachmentInfo is the SimpleMap of an attachment given with its MsgType.
     */
    void sendMessage(MsgType msgType, SimpleMap attachmentInfo, Map<ChatType, List<SelectBean>> userMap);

    void cancelSendMessage(long id);

    /**
     * Takes the contents as two lists, of types and of contents, with the picked members grouped
     * by ChatType.
     */
    void preSendMessageInShareMode(List<Integer> msgTypeList, List<Object> msgContentList, Map<ChatType, List<SelectBean>> selectMap);

    void sendMessageInShareMode(List<Integer> msgTypeList, List<Object> msgContentList, List<SimpleTarget> userList);
}
