// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core.voiceengine;

/** The microphone recorder of the audio engine. */
public class RongRTCAudioRecord {
}
