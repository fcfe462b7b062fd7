/*
 * Maps each attachment state to the string code stored with a message and back again; create
 * compares the given code with each constant's code in declaration order.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

/**
 * The state of a message's attachment, by the code stored with the message.
 */
public enum AttachmentStatus {
    Invalidate("invalidate"),
    Uploading("uploading"),
    UploadFail("uploadFail"),
    Uploaded("uploaded"),
    UnDownload("unDownload"),
    Downloading("downloading"),
    Downloaded("downloaded"),
    UnShake("unShake");

    private final String code;

    AttachmentStatus(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    public static AttachmentStatus create(String code) {
        for (AttachmentStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        // When nothing matches, including a null code, because equals(null) is false, create
        // returns Invalidate, so it never returns null.
        return Invalidate;
    }
}
