package com.ixlaren.mmbusinesslogiclayer.message;

/**
 * The media type of a chat message, by the code the server uses (message.service.MsgType has the
 * same codes); local kinds have codes above 100.
 */
public enum MsgType {
    INVALIDATE(-1),
    TIPS(1),
    TXT(2),
    IMG(3),
    AUDIO(4),
    POSITION(5),
    FILE(6),
    RICH_TEXT(7),
    SMALL_VIDEO(8),
    SHAKE(9),
    RETRACT(10),
    RED_PACKET(11),
    LOCAL_TIPS(101),
    TEMP_TIPS(102);

    private final int keyCode;

    MsgType(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public static MsgType create(int keyCode) {
        for (MsgType type : values()) {
            if (type.keyCode == keyCode) {
                return type;
            }
        }
        return INVALIDATE;
    }

    /**
     * Messages whose body describes a file sent along.
     */
    public static boolean attachmentMsg(MsgType type) {
        return type == IMG || type == AUDIO || type == FILE || type == SMALL_VIDEO;
    }

    /**
     * The extension a file of this type gets when its name has none.
     */
    public static String getDefaultExt(MsgType type) {
        switch (type) {
            case IMG:
                return "jpg";
            case AUDIO:
                return "amr";
            case SMALL_VIDEO:
                return "mp4";
            default:
                return "";
        }
    }
}
