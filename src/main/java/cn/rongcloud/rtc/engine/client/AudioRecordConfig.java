/*
 * Carries recording parameters (sample rate and channel count) together with the
 * RongRTCAudioRecord handed in through setAudioRecord, which stays package-visible to other
 * classes.
 */
package cn.rongcloud.rtc.engine.client;

import cn.rongcloud.rtc.core.voiceengine.RongRTCAudioRecord;

public class AudioRecordConfig {
    private int sampleRate;
    private int channelCount;

    RongRTCAudioRecord audioRecord;

    public int getSampleRate() {
        return sampleRate;
    }

    // Falls back to one channel when none is set
    public int getChannelCount() {
        return channelCount != 0 ? channelCount : 1;
    }

    public void setAudioRecord(RongRTCAudioRecord blinkAudioRecord) {
        this.audioRecord = blinkAudioRecord;
    }

}
