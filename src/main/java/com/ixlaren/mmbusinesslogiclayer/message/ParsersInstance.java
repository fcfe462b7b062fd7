package com.ixlaren.mmbusinesslogiclayer.message;

import java.util.HashMap;
import java.util.Map;

/**
 * The body parser of each message type that has one.
 */
public final class ParsersInstance {

    private static final Map<MsgType, AbstractParser> PARSERS = new HashMap<>();

    static {
        register(new TextParser());
        register(new ImageParser());
        register(new FileParser());
        register(new RedPacketParser());
        register(new RichTextParser());
        register(new SVideoParser());
    }

    private ParsersInstance() {
    }

    private static void register(AbstractParser parser) {
        PARSERS.put(parser.getMsgType(), parser);
    }

    /**
     * Null for a type without a parser.
     */
    public static AbstractParser getParser(int msgType) {
        return PARSERS.get(MsgType.create(msgType));
    }
}
