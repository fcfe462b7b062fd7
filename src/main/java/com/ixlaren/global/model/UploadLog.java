package com.ixlaren.global.model;

/**
 * The server's request for the app's logs: the days from and to, as yyyy-MM-dd.
 */
public class UploadLog {

    private String from;
    private String to;

    public UploadLog(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
