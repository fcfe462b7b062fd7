package com.ixlaren.message.model;

import com.ixlaren.mmbusinesslogiclayer.message.MsgType;

/**
 * What leaves no trace on this device: a temporary tip (MsgType.TEMP_TIPS) is shown once and
 * never kept as a chat's last message; a session the server lists as "noTrace" is never stored.
 */
public final class MsgTraceControl {

    public static final String NO_TRACE = "noTrace";

    private MsgTraceControl() {
    }

    public static boolean isNoTrace(Message message) {
        return message != null && MsgType.create(message.getMsgType()) == MsgType.TEMP_TIPS;
    }

    public static boolean isNoTrace(Session session) {
        return session != null && NO_TRACE.equals(session.getBiz());
    }
}
