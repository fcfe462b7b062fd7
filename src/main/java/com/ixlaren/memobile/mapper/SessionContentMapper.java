/*
 * Produces the one-line text shown for a message in the session list; the text comes entirely from
 * the parser registered for the message's type.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;
import com.ixlaren.mmbusinesslogiclayer.message.AbstractParser;
import com.ixlaren.mmbusinesslogiclayer.message.ParsersInstance;

public class SessionContentMapper extends AbstractMapper<Message, String> {

    @Override
    public String transform(Message message) {
        AbstractParser parser = ParsersInstance.getParser(message.getMsgType());
        return  parser.buildSessionDisplay(message);
    }

}
