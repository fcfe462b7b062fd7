// Stand-in for the Baidu location SDK's LocationClientOption: the client's settings (only the report interval changes what the stand-in does).
package com.baidu.location;

public class LocationClientOption {

    public static final int GpsFirst = 1;

    int scanSpan;
    boolean openGps;
    String coorType = "gcj02";
    String addrType = "";
    int timeOut;
    int priority;
    boolean disableCache;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Interval of repeated reports in ms; below 1000 means one report per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
