/*
 * Holds one participant's user id, name, talk type and screen sharing status, all set once by the
 * constructor.
 */
package cn.rongcloud.rtc.engine.binstack.util;

public class ParticipantInfo {
    private String userId;
    private long talkType;
    private int screenSharingStatus;
    private String userName;

    public String getUserName() {
        return userName;
    }

    public long getTalkType() {
        return talkType;
    }

    public int getScreenSharingStatus() {
        return screenSharingStatus;
    }

    /**
     * Arguments come in the order userID, userName, talkType, screenSharingStatus, unlike the
     * field order.
     */
    public ParticipantInfo(String userID, String userName, long talkType, int screenSharingStatus){
        this.userId = userID;
        this.talkType = talkType;
        this.screenSharingStatus = screenSharingStatus;
        this.userName = userName;
    }
}
