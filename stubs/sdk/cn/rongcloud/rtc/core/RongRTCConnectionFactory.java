// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Makes sources, tracks, streams and connections. Connection callbacks run on one signalling thread. */
public class RongRTCConnectionFactory {

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    private static String fieldTrials = "";

    private final Options options;
    final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RongRTC-signaling");
        t.setDaemon(true);
        return t;
    });
    private EglBase.Context localEglContext;
    private EglBase.Context remoteEglContext;
    private int agcLevel;
    private boolean externalEncrypt;
    private boolean disposed;

    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio, boolean initializeVideo,
                                                   boolean videoHwAcceleration) {
        // Only checks the context for null; unlike WebRTC, nothing native is loaded or initialised
        // here, and the three flags are ignored.
        return context != null;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public RongRTCConnectionFactory(Options options) {
        this.options = options;
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localContext, EglBase.Context remoteContext) {
        this.localEglContext = localContext;
        this.remoteEglContext = remoteContext;
    }

    public void setDefaultAgcConfig(int level) {
        this.agcLevel = level;
    }

    public void setExternalEncrypt(boolean enable) {
        this.externalEncrypt = enable;
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        // The source is ignored, so the track is not tied to it.
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    /** Local video shows green. */
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        // The source and its capturer are ignored: renderers get one solid frame of this colour
        // instead of captured video.
        return new VideoTrack(id, 0xFF2E7D32);
    }

    public RongRTCConnection createRongRTCConnection(RongRTCConnection.RTCConfiguration configuration,
                                                     MediaConstraints constraints, RongRTCConnection.Observer observer) {
        if (disposed) {
            return null;
        }
        return new RongRTCConnection(configuration, observer, signalingThread);
    }

    public void dispose() {
        disposed = true;
        signalingThread.shutdown();
    }
}
