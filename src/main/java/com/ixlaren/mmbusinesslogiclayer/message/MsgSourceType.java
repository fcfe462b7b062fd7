package com.ixlaren.mmbusinesslogiclayer.message;

/**
 * Whether a message was sent by the current user or received.
 */
public enum MsgSourceType {
    SEND,
    RECEIVE
}
