// Stand-in for the Sangfor VPN SDK's StatusChangedReason: why the VPN state changed.
package com.sangfor.ssl;

public class StatusChangedReason {

    private final int reasonCode;
    private final String reasonDes;

    StatusChangedReason(int reasonCode, String reasonDes) {
        this.reasonCode = reasonCode;
        this.reasonDes = reasonDes;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReasonDes() {
        return reasonDes;
    }
}
