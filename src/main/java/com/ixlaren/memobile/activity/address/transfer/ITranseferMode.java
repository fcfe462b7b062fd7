package com.ixlaren.memobile.activity.address.transfer;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.activity.chat.bean.SimpleTarget;
import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;

import java.util.List;

/**
 * Checks and sends forwarded messages.
 */
public interface ITranseferMode extends IBaseModel {

    /**
     * Answers the forward id of a message that can be forwarded (the server file of an attachment,
     * empty for other messages), or fails.
     */
    void canForward(MsgType msgType, SimpleMap messageBody, ActionListener<String> listener);

    /**
     * Sends the message again to each target; answers the last one sent.
     */
    void forward(String forwardId, List<SimpleTarget> targets, MsgType msgType, SimpleMap messageBody, ActionListener<ChatBean> listener);
}
