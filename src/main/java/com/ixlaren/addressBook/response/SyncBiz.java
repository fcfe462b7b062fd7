package com.ixlaren.addressBook.response;

/**
 * The server's record of a change it made for a request (its id and time), as the answer carries it.
 */
public class SyncBiz {

    private String id;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
