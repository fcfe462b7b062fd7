/*
 * An immutable pair of an envelope's id and its content, both set once in the constructor and read
 * only through the getters.
 */
package com.ixlaren.mmbusinesslogiclayer.message.bean;

/**
 * A red envelope sent in a message.
 */
public class RedPacket {

    private final String envelopeId;
    private final String envelopeContent;

    public RedPacket(String envelopeId, String envelopeContent) {
        this.envelopeId = envelopeId;
        this.envelopeContent = envelopeContent;
    }

    public String getEnvelopeId() {
        return envelopeId;
    }

    public String getEnvelopeContent() {
        return envelopeContent;
    }
}
