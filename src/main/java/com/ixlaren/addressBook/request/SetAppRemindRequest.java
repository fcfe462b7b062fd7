package com.ixlaren.addressBook.request;

/**
 * The settings of an app's reminder chat to store on this device; null fields stay as they are.
 */
public class SetAppRemindRequest {

    private String sourceId;
    private Boolean top;
    private Integer disturb;

    public String getSourceId() {
        return sourceId;
    }

    public Boolean getTop() {
        return top;
    }

    public Integer getDisturb() {
        return disturb;
    }
}
