/*
 * Adds a short video's duration, width and height to FileBean's fields. All three are ints that
 * stay 0 until they are set, and the parent's fields and serialization are inherited.
 */
package com.ixlaren.mmbusinesslogiclayer.message.bean;

/**
 * A short video sent with a message: its length in seconds and its size.
 */
public class VideoFileBean extends FileBean {

    private int videoDuration;
    private int videoWidth;
    private int videoHeight;

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
