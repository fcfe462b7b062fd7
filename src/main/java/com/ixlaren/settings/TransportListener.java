package com.ixlaren.settings;

import com.google.inject.Singleton;

/**
 * The time flag of the IM connection: the time of the newest session the client has seen, from
 * which the next sync starts. Cleared when the user signs out.
 */
@Singleton
public class TransportListener {

    private volatile long timeFlag = -1L;

    public long getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(long timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void cleanTimeFlag() {
        timeFlag = -1L;
    }
}
