/*
 * Owns the local media side of a call. The static block loads the native library once per class
 * load; each constructor then starts the executor and builds a RongRTCConnectionFactory, followed
 * by audio constraints, a camera or sender capturer, the main and optional tiny video tracks, and
 * an audio track. createLocalStreams packs those tracks into local MediaStreams, which subclasses
 * hand to each RtcConnectionClient they build in getConnectionClient. Track toggles, camera
 * switching and observer mode run on the shared LooperExecutor, while user lists and states are
 * plain unsynchronized collections. closeInternal tears the media objects down at most once and
 * disposes the factory last.
 */
package cn.rongcloud.rtc.engine.client;

import android.content.Context;
import android.os.Build;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.AudioSource;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.Camera1Enumerator;
import cn.rongcloud.rtc.core.CameraEnumerationAndroid;
import cn.rongcloud.rtc.core.CameraEnumerator;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.core.EglBase14;
import cn.rongcloud.rtc.core.EglBaseManager;
import cn.rongcloud.rtc.core.ManualVideoCapture;
import cn.rongcloud.rtc.core.MediaCodecVideoEncoder;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.RongRTCConnectionFactory;
import cn.rongcloud.rtc.core.SenderVideoCapture;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.core.voiceengine.RongRTCAudioManager;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.ParticipantInfo;
import cn.rongcloud.rtc.engine.binstack.util.PingSniffer;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.util.SessionManager;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.video.VideoViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseAudioVideoClient {
    private static final String TAG = "AudioVideoClient";
    /**
     * AGC level keyed by Build.MODEL. A hit overrides agcLevel before it reaches
     * setDefaultAgcConfig; a miss keeps the field's default.
     */
    private static final Map<String, Integer> agcLevelByModel = new HashMap<>();
    /**
     * Set only by the static block. When it is false, initConnectionFactory returns at once and
     * the client stays uninitialized.
     */
    static boolean libraryLoaded;
    MediaStream localStream;
    MediaStream localTinyStream;
    RongRTCConnectionFactory connectionFactory;
    LooperExecutor executor;
    ConnectionEvents eventListener;
    /**
     * Becomes true only when initConnectionFactory reaches its end without an exception.
     * isInitialized reports it, and subclasses warn when it is false.
     */
    boolean factoryInitialized = false;
    public HashMap<String, ParticipantInfo> userStates = new HashMap<>();
    /**
     * Set when the EGL 1.4 hardware options were applied. initVideoCapture uses it to choose the
     * Camera1Enumerator argument, so the hardware block must run before capture setup.
     */
    boolean hwAccelerationEnabled = false;
    public ArrayList<String> userIds = new ArrayList<>();
    /**
     * Guards closeInternal so that teardown runs at most once per instance.
     */
    boolean closed = false;
    private Context context;
    /**
     * Number of camera names openCamera found. It stays 0 when a sender capture is used, and
     * camera switching needs at least 2.
     */
    private int cameraCount;
    private CameraVideoCapturer videoCapturer;
    private ManualVideoCapture manualCapture;
    private VideoTrack tinyVideoTrack;
    private VideoTrack videoTrack;
    private AudioTrack audioTrack;
    private VideoSource videoSource;
    /**
     * Static, so it is shared by every instance. It holds the tiny track's source and is disposed
     * and nulled by whichever instance closes.
     */
    private static VideoSource sharedVideoSource;
    private AudioSource audioSource;
    private MediaConstraints audioConstraints;
    private ParticipantInfo currentUserState;

    private int agcLevel = 6; // Auto gain control

    static {
        agcLevelByModel.put("Nexus 5", 6);
        // Any Exception other than UnsatisfiedLinkError clears libraryLoaded and is rethrown as a
        // RuntimeException, so class initialization fails and no client can be built.
        try {
            System.loadLibrary("_RongRTC_so");
            libraryLoaded = true;
            RtcLog.debug(TAG, "'lib_RongRTC_so.so' loaded!");
        } catch (UnsatisfiedLinkError e) {
            // No native part: the media core in use is the plain Java stand-in.
            libraryLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            libraryLoaded = false;
            throw new RuntimeException("load 'lib_RongRTC_so.so' failed!!");
        }
    }

    /**
     * The whole factory and capture setup runs synchronously on the calling thread. The executor
     * is started first so that later toggles can be queued on it.
     */
    public BaseAudioVideoClient(Context context, final LooperExecutor executor,
                                ConnectionEvents eventListener) {
        this.context = context;
        this.eventListener = eventListener;
        this.executor = executor;
        executor.requestStart();
        initConnectionFactory(context);
    }

    /**
     * Appends userId only if it is absent, so the list keeps join order without duplicates.
     */
    public void addUser(String userId) {
        if (userIds != null) {
            if (!userIds.contains(userId)) {
                userIds.add(userId);
            }
        }
    }

    public void removeUser(String userId) {
        if (userIds != null) {
            userIds.remove(userId);
        }
    }

    public void clearUsers() {
        if (userIds != null) {
            userIds.clear();
        }
    }

    /**
     * The steps depend on each other: native globals first, then field trials before the factory
     * exists, then the hardware options, then audio constraints before initVideoCapture, because
     * createAudioTrack reads them. A missing library or a failed global init returns early and
     * leaves factoryInitialized false.
     */
    private void initConnectionFactory(Context context) {
        try {
            if (!libraryLoaded) {
                RtcLog.error(TAG, ".so library file has not been loaded!");
                return;
            }
            RtcLog.info(TAG, "createRongRTCConnectionFactory");
            // A second call on the same instance does nothing once a factory exists.
            if (connectionFactory != null) {
                RtcLog.info(TAG, "factory is not null!");
                return;
            }

            RongRTCAudioManager.setBlacklistDeviceForOpenSLESUsage(true);

            // On failure, the engine's event listener, if one is set, receives
            // onConnectionStateChanged(5003) on the main thread, and no factory is built.
            if (!RongRTCConnectionFactory.initializeAndroidGlobals(context, true, true,
                    true)) {
                RtcLog.error("init", "RongRTCConnectionFactory init fail!");
                if (executor != null && RongRTCEngine.getInstance().getEventListener() != null) {
                    executor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            RongRTCEngine.getInstance().getEventListener()
                                    .onConnectionStateChanged(5003);
                        }
                    });
                }
                return;
            }

            RongRTCConnectionFactory.initializeFieldTrials("WebRTC-ImprovedBitrateEstimate/Enabled/"
                    +"WebRTC-FlexFEC-03/Enabled/");

            RongRTCConnectionFactory.Options options = new RongRTCConnectionFactory.Options();
            options.disableNetworkMonitor = true;
            // Encryption follows the RtcConfig flag as read at this moment; changing the flag
            // later does not affect this factory.
            options.disableEncryption = (!EngineContext.RtcConfig.enableEncryption);
            connectionFactory = new RongRTCConnectionFactory(options);

            boolean isH264Supported= MediaCodecVideoEncoder.isH264HwSupported();
            RtcLog.error(TAG,"isH264Supported = "+ isH264Supported);
            // Both EGL 1.4 support and a base context from VideoViewManager are required; the same
            // context is passed for both arguments.
            if (EglBase14.isEGL14Supported()  && VideoViewManager.getInstance().getBaseContext() != null ) {
                RtcLog.info(TAG, "setVideoHwAccelerationOptions");
                connectionFactory.setVideoHwAccelerationOptions(
                        VideoViewManager.getInstance().getBaseContext(),
                        VideoViewManager.getInstance().getBaseContext());
                hwAccelerationEnabled = true;
            }

            setupAudioConstraints();

            initVideoCapture();

            // This is set even when initVideoCapture failed, because that method swallows its own
            // exceptions. isInitialized therefore means the factory exists, not that tracks do.
            factoryInitialized = true;
            RtcLog.debug("--xxxxxxx-- Build Model : " + Build.MODEL);
            // Example: on a device whose model is "Nexus 5" the map returns 6; on any other model
            // agcLevel keeps its default.
            if (agcLevelByModel.get(Build.MODEL) != null) {
                agcLevel = agcLevelByModel.get(Build.MODEL);
                RtcLog.debug("--xxxxxxx---x-x-x-- Build agcDefaultConfig : " + agcLevelByModel.get(Build.MODEL));
            }
            connectionFactory.setDefaultAgcConfig(agcLevel);
            RtcLog.debug(TAG, "--xxxxxxx Java AGC set: " + agcLevel);
        } catch (Exception e) {
            factoryInitialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Chooses the frame source. Without a video sender the camera is opened; with one, a
     * SenderVideoCapture replaces the camera and is handed to that sender, so frames arrive
     * through it.
     */
    private void initVideoCapture() {
        try {
            if (RongRTCEngine.getInstance().getVideoSender() == null) {
                CameraEnumerator enumerator;
                if (hwAccelerationEnabled) {
                    enumerator = new Camera1Enumerator(true);
                } else {
                    enumerator = new Camera1Enumerator(false);
                }
                openCamera(enumerator);
            } else {
                RtcLog.debug(TAG, "监测到BlinkVideoSender,只通过sender发送视频");
                videoCapturer = new SenderVideoCapture();
                RongRTCEngine.getInstance().getVideoSender().setSenderCapture((SenderVideoCapture)videoCapturer);
            }
            // With no capturer the method stops here, so neither video track nor the audio track
            // is created.
            if (videoCapturer == null) {
                RtcLog.error(TAG, "videoCapture is null");
                return;
            }
            // Order matters: createTinyVideoCapture attaches to videoCapturer, which
            // createVideoTrack has already started.
            createVideoTrack(videoCapturer);
            createTinyVideoCapture();
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow successful factory init and precede the first getConnectionClient, because
     * subclasses pass localStream and localTinyStream to each RtcConnectionClient when they build
     * it. The stream ids are the user id and the user id plus "_tiny". Tracks that a failed
     * capture setup never created are simply left out.
     */
    public void createLocalStreams(String userID) {
        localStream = connectionFactory.createLocalMediaStream(userID);
        if (RongRTCEngine.getInstance().isTinyStreamEnabled()) {
            localTinyStream = connectionFactory.createLocalMediaStream(userID + "_tiny");
        }

        if (videoTrack != null) {
            localStream.addTrack(videoTrack);
        }

        if (audioTrack != null) {
            localStream.addTrack(audioTrack);
        }
        // The tiny track is added only when tiny streams are still enabled here, which matches the
        // check that created localTinyStream.
        if (tinyVideoTrack != null) {
            if (RongRTCEngine.getInstance().isTinyStreamEnabled()) {
                localTinyStream.addTrack(tinyVideoTrack);
            }
        }
    }

    /**
     * Makes two passes over the same names. The first front-facing camera that yields a capturer
     * wins, and its formats are logged. Only if none does is the first other camera that yields
     * one used, with local preview mirroring turned off. If every creation fails, videoCapturer
     * stays null.
     */
    private void openCamera(CameraEnumerator enumerator) {
        String[] deviceNames = enumerator.getDeviceNames();
        this.cameraCount = deviceNames.length;
        RtcLog.info(TAG, "Looking for front facing cameras. numberOfCameras = " + this.cameraCount);
        String[] cameraNames = deviceNames;
        int nameCount = cameraNames.length;

        int index;
        String deviceName;
        for (index = 0; index < nameCount; ++index) {
            deviceName = cameraNames[index];
            if (enumerator.isFrontFacing(deviceName)) {
                List<CameraEnumerationAndroid.CaptureFormat> formats = enumerator.getSupportedFormats(deviceName);
                Iterator capture = formats.iterator();
                while (capture.hasNext()) {
                    CameraEnumerationAndroid.CaptureFormat format = (CameraEnumerationAndroid
                            .CaptureFormat) capture.next();
                    RtcLog.info("capture format:  ", "W: " + format.width + "   H:" + format
                            .height + "   FPS:" + format.framerate);
                }
                RtcLog.info(TAG, "Creating front facing camera capturer. deviceName : " + deviceName);
                this.videoCapturer = enumerator.createCapturer(deviceName, (CameraVideoCapturer
                        .CameraEventsHandler) null);
                if (this.videoCapturer != null) {
                    return;
                }
            }
        }

        RtcLog.info(TAG, "Looking for other cameras.");
        cameraNames = deviceNames;
        nameCount = cameraNames.length;

        for (index = 0; index < nameCount; ++index) {
            deviceName = cameraNames[index];
            if (!enumerator.isFrontFacing(deviceName)) {
                RtcLog.info(TAG, "Creating other camera capturer.");
                this.videoCapturer = enumerator.createCapturer(deviceName, (CameraVideoCapturer
                        .CameraEventsHandler) null);
                if (this.videoCapturer != null) {
                    if (VideoViewManager.getInstance().getLocalRender() != null) {
                        VideoViewManager.getInstance().getLocalRender().setMirror(false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Reads audioConstraints from setupAudioConstraints, so that method must run first. The track
     * id is the session's RongRTC_uuid plus "a1", and the track starts enabled.
     */
    private AudioTrack createAudioTrack() {
        audioSource = connectionFactory.createAudioSource(audioConstraints);
        audioTrack = connectionFactory.createAudioTrack(SessionManager.getInstance().getString
                ("RongRTC_uuid") + "a1", audioSource);
        audioTrack.setEnabled(true);
        RtcLog.info(TAG, "Create audio track");
        return audioTrack;
    }

    /**
     * The source and the capturer both take RtcConfig height, width and fps in that order. The
     * track id is RongRTC_uuid plus "v1", and the track is registered with VideoViewManager under
     * localUserId.
     */
    private VideoTrack createVideoTrack(CameraVideoCapturer videoCapturer) {
        videoSource = connectionFactory.createVideoSource(videoCapturer);
        videoSource.adaptOutputFormat(
                EngineContext.RtcConfig.videoHeight, EngineContext.RtcConfig.videoWidth, EngineContext
                        .RtcConfig.videoFps);
        videoCapturer.startCapture(
                EngineContext.RtcConfig.videoHeight, EngineContext.RtcConfig.videoWidth, EngineContext
                        .RtcConfig.videoFps);

        videoTrack = connectionFactory.createVideoTrack(SessionManager.getInstance().getString
                ("RongRTC_uuid") + "v1", videoSource);
        // The track starts enabled only when localVideoClosed is false.
        videoTrack.setEnabled(!EngineContext.RtcConfig.localVideoClosed);

        VideoViewManager.getInstance().setVideoTrack(VideoViewManager.getInstance()
                .localUserId, videoTrack);

        RtcLog.info(TAG, "Create video track: VIDEO_WIDTH=" + EngineContext.RtcConfig.videoWidth
                + " VIDEO_HEIGHT=" + EngineContext.RtcConfig.videoHeight + " VIDEO_FPS=" +
                EngineContext.RtcConfig.videoFps);
        return videoTrack;
    }

    /**
     * Builds a second, smaller stream from the same camera. manualCapture is registered as
     * videoCapturer's data observer, so main frames feed it, and its source is scaled to
     * computeTinyResolution. This runs only when tiny streams are enabled, and its caller has
     * already checked that videoCapturer is not null.
     */
    private void createTinyVideoCapture() {
        if (RongRTCEngine.getInstance().isTinyStreamEnabled()) {
            manualCapture = new ManualVideoCapture();
            videoCapturer.setManualCaptureDataObserver(manualCapture);
            sharedVideoSource = connectionFactory.createVideoSource(manualCapture);
            int[] temp=computeTinyResolution();
            sharedVideoSource.adaptOutputFormat(temp[0], temp[1], EngineContext.RtcConfig.videoFps);
            manualCapture.startCapture(EngineContext.RtcConfig.videoHeight, EngineContext.RtcConfig
                    .videoWidth, EngineContext.RtcConfig.videoFps);

            tinyVideoTrack = connectionFactory.createVideoTrack(SessionManager.getInstance()
                    .getString("RongRTC_uuid") + "v1_tiny", sharedVideoSource);
        }
    }

    /**
     * Scales both configured sides by one factor, the larger of height/176 and width/144, so the
     * aspect ratio is kept, then rounds each side to a multiple of 16 through toInt. Example:
     * height 640 and width 480 give ratios of about 3.64 and 3.33, so the scale is 3.64; height
     * becomes 176 (11 × 16) and width becomes 132, which turns into 8 × 16 = 128. On an exception
     * the array is returned as filled so far. Index 0 holds the width and index 1 the height.
     */
    private int[] computeTinyResolution(){
        final int H264RESOLUTIONTIMES = 16;
        int[] temp = new int[]{144, 176};
        try {
            double heightRatio = PingSniffer.divide(EngineContext.RtcConfig.videoHeight,
                    temp[1]);
            double widthRatio = PingSniffer.divide(EngineContext.RtcConfig.videoWidth
                    , temp[0]);
            double scale = Math.max(heightRatio, widthRatio);
            double tempHeight = PingSniffer.divide(EngineContext.RtcConfig.videoHeight, scale);
            temp[1] = (PingSniffer.toInt(
                    PingSniffer.divide(tempHeight, H264RESOLUTIONTIMES)))
                    * H264RESOLUTIONTIMES;
            double tempWidth = PingSniffer.divide(
                    EngineContext.RtcConfig.videoWidth, scale);
            temp[0] = (PingSniffer.toInt(
                    PingSniffer.divide(tempWidth, H264RESOLUTIONTIMES)))
                    * H264RESOLUTIONTIMES;
            RtcLog.info(TAG, "tinyVideoTrackConfig videoHeight="
                    + EngineContext.RtcConfig.videoHeight + ",videowidth="
                    + EngineContext.RtcConfig.videoWidth + "\ntinyVideoTrackWidth="
                    + temp[0] + ",,tinyVideoTrackHeight=" + temp[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
    /**
     * Queued on the executor, so the change lands after earlier queued work. It does nothing if no
     * audio track was created.
     */
    public void setAudioEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (audioTrack != null) {
                    audioTrack.setEnabled(enable);
                }
            }
        });
    }

    /**
     * Queued like setAudioEnabled, and likewise a no-op without a video track.
     */
    public void setVideoEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoTrack != null) {
                    videoTrack.setEnabled(enable);
                }
            }
        });
    }

    /**
     * Must run before any audio source is created, because createAudioSource reads this object.
     * The generic echoCancellation, googEchoCancellation2 and googDAEchoCancellation keys are off,
     * while googEchoCancellation, gain control, the high-pass filter and noise suppression are on.
     */
    private void setupAudioConstraints() {
        audioConstraints = new MediaConstraints();

        RtcLog.info(TAG, "Disabling audio processing");
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "echoCancellation", "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
        		"googEchoCancellation2", "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
        		"googDAEchoCancellation", "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googAutoGainControl", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googHighpassFilter", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googNoiseSuppression", "true"));
    }

    /**
     * Needs at least two cameras and a live capturer, so a sender capture or a closed client only
     * logs the error. After a switch the local preview is mirrored for the front camera only, and
     * switch errors are ignored.
     */
    private void switchCameraInternal() {
        if (this.cameraCount >= 2 && this.videoCapturer != null) {
            RtcLog.info(TAG, "Switch camera");
            this.videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    if (VideoViewManager.getInstance().getLocalRender() != null) {
                        if (isFrontCamera) {
                            VideoViewManager.getInstance().getLocalRender().setMirror(true);
                        } else {
                            VideoViewManager.getInstance().getLocalRender().setMirror(false);
                        }

                    }
                }

                @Override
                public void onCameraSwitchError(String error) {

                }
            });
        } else {
            RtcLog.error(TAG, "Failed to switch camera. Video: " + EngineContext.RtcConfig
                    .localVideoClosed + ". Error : " + "" + ". Number of cameras: " + this.cameraCount);
        }
    }

    /**
     * Capture stops before subclass connections close, sources are disposed before the factory
     * that created them, and EGL resources are released last. An exception at any step skips every
     * later step.
     */
    private void closeInternal() {
        try {
            if (this.closed) {
                return;
            }

            this.closed = true;
            RtcLog.info(TAG, "closing BlinkConnectionFactory");

            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer = null;
                RtcLog.info(TAG, "stop videoCapture!");
            }

            if (manualCapture != null) {
                manualCapture.stopCapture();
                manualCapture = null;
            }
            closeConnections();
            if (this.videoSource != null) {
                this.videoSource.dispose();
                this.videoSource = null;
                RtcLog.info(TAG, "close video source.");
            }
            if (this.audioSource != null) {
                this.audioSource.dispose();
                this.audioSource = null;
                RtcLog.info(TAG, "close audio source.");
            }
            if (sharedVideoSource != null) {
                sharedVideoSource.dispose();
                sharedVideoSource = null;
            }
            if (connectionFactory != null) {
                connectionFactory.dispose();
                connectionFactory = null;
            }

            EglBaseManager.releaseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void close() {
        closeInternal();
    }

    /**
     * Runs on the executor, like the track toggles, so camera work stays on that thread.
     */
    public void switchCamera() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraInternal();
            }
        });
    }

    public void setAudioMuted(boolean isMute) {
        this.setAudioEnabled(!isMute);
    }

    public void setVideoMuted(boolean isMute) {
        this.setVideoEnabled(!isMute);
    }

    /**
     * The base version holds no connections and returns null; subclasses build and cache clients
     * here.
     */
    public RtcConnectionClient getConnectionClient(String userID) {
        return null;
    }

    /**
     * Replaces any earlier entry for the same id and remembers the new entry as currentUserState.
     */
    public void addUserState(String userID, String userName, long talkType, int screenSharingStatus) {
        currentUserState = new ParticipantInfo(userID, userName, talkType, screenSharingStatus);
        this.userStates.put(userID, currentUserState);
    }

    public void removeUserState(String userID) {
        this.userStates.remove(userID);
    }

    /**
     * Unknown ids are ignored. The entry is rebuilt with the stored name and the new talk type,
     * and its screen-sharing status is reset to 0.
     */
    public void updateTalkType(String userId, int talkType) {
        if (userStates != null && userStates.containsKey(userId)) {
            ParticipantInfo userState = new ParticipantInfo(userId,
                    userStates.get(userId).getUserName
                            (), talkType, 0);
            userStates.put(userId, userState);
        }
    }


    /**
     * Stops capture without clearing videoCapturer, so closeInternal still calls stopCapture on it
     * later.
     */
    public void stopVideoCapture() {
        try {
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * closeInternal calls this after capture stops and before the sources and the factory are
     * disposed.
     */
    protected abstract void closeConnections();

    public abstract boolean hasConnections();

    public boolean isInitialized() {
        return factoryInitialized;
    }

    /**
     * Goes through getConnectionClient, so in a subclass this may create a connection. Without a
     * localStream from createLocalStreams, nothing happens.
     */
    public void setObserverMode(final boolean isToObserver) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                RtcConnectionClient connectionClient = getConnectionClient("");
                if (null != connectionClient && null != localStream) {
                    connectionClient.setObserverMode(isToObserver, localStream);
                }
            }
        });
    }
}
