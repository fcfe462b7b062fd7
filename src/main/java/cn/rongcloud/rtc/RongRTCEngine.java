/*
 * Singleton front end over EngineContext. init stores the signalling server address, with its
 * protocol prefix removed, in a static field of SignalTransferManager and then initialises the
 * context. The instance methods drive the audio/video client and the signal client that the
 * context holds. Device changes first mute or unmute the local track on the client, then announce
 * the change to the channel as a talk-type action. The event handler and control listener are
 * plain fields that other engine classes read through the getters, such as the stats parser on the
 * main thread.
 */
package cn.rongcloud.rtc;

import android.content.Context;

import cn.rongcloud.rtc.engine.binstack.util.UrlUtils;
import cn.rongcloud.rtc.engine.client.BaseAudioVideoClient;
import cn.rongcloud.rtc.engine.client.SenderCaptureHolder;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.signal.SignalTransferManager;
import cn.rongcloud.rtc.engine.video.VideoRenderView;
import cn.rongcloud.rtc.engine.video.VideoViewManager;

/**
 * The engine's entry point: set the server once, then join a channel with a token, show local and
 * remote video, switch devices and leave. Events come back through the event handler on the main
 * thread.
 */
public class RongRTCEngine {

    private static final String SDK_VERSION = "2.0.0";
    /**
     * Created eagerly. The private constructor makes getInstance the only way to reach it.
     */
    private static final RongRTCEngine instance = new RongRTCEngine();

    /**
     * Read by StatusReportParser each time one of its posted runnables runs. When it is null,
     * those stats events are dropped.
     */
    private RongRTCEngineEventHandler eventHandler;
    private ControlListener controlListener;
    private SenderCaptureHolder videoSender;
    private boolean tinyStreamEnabled = false;

    /** Kind of member: normal (sends and receives), observer (receives only), host. */
    public enum MediaTrackKind {
        RongRTC_User_Normal(1), RongRTC_User_Observer(2), RongRTC_User_Host(3);

        private final int value;

        MediaTrackKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The device of a talk-type change; the values are the ones carried by the signalling. */
    public enum DeviceType {
        None(0), Camera(1), Microphone(2), CameraAndMicrophone(3);

        private final int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Channel-manage action codes (field 22 of method 17) and answers to them (field 19). */
    public enum ActionCode {
        /**
         * Accept and Refuse reuse the values 1 and 2, so getValue alone cannot tell an answer from
         * UpgradeToNormal or DegradeToObserver; the field that carries the value tells them apart.
         */
        UpgradeToNormal(1), DegradeToObserver(2), RemoveUser(3), RequestUpgradeToNormal(4),
        GetHostAuthority(5), GetInviteUrl(6), InviteToOpen(7), Accept(1), Refuse(2);

        private final int value;

        ActionCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a channel-manage answer is about. */
    public enum ActionType {
        /**
         * These numbers differ from ActionCode for the same name: RequestUpgradeToNormal is 3 here
         * but 4 there, so do not convert one enum to the other by value.
         */
        UpgradeToNormal(1), DegradeToObserver(2), RequestUpgradeToNormal(3), InviteToOpen(4), InviteToClose(5);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A capture profile of width, height and frame rate. The only constant is 640x480 at 15 fps.
     */
    public enum VideoProfile {
        RONGRTC_VIDEO_PROFILE_480P_15f_1(640, 480, 15);

        private final int width;
        private final int height;
        private final int fps;

        VideoProfile(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }
    }

    /** Results and notifications of host control (role changes, device invitations). */
    public interface ControlListener {
        void onNotifyUrl(String url, int userType);

        void onUpgradeToNormalResult(int code);

        void onDegradeToObserverResult(int code);

        void onRemoveUserResult(int code);

        void onNotifyDegradeToObserver(String fromUserId, String targetUserId);

        void onNotifyUpgradeToNormal(String fromUserId, String targetUserId);

        void onNotifyRemoveUser(String targetUserId);

        void onNotifyRequestUpgradeToNormal(String userId);

        void onNotifyGetHostAuthority(String userId);

        void onControlDeviceResult(String userId, DeviceType device, int code);

        void onRequestUpgradeToNormalResult(int code);

        void onGetHostAuthorityResult(int code);

        void onNotifyControlDevice(String targetUserId, String controlUserId, DeviceType device, boolean open);

        void onNotifyAnswerUpgradeToNormal(String userId, boolean accepted);

        void onNotifyAnswerRequestUpgradeToNormal(String userId, long code);

        void onNotifyAnswerControlDevice(String userId, boolean open, DeviceType device, boolean accepted);

        void onNotifyAnswerDegradeToObserver(String userId, boolean accepted);
    }

    private RongRTCEngine() {
    }

    public static RongRTCEngine getInstance() {
        return instance;
    }

    /** Sets the signalling server ("host:port" or "tcp://host:port") and starts the engine. */
    public static void init(Context context, String cmpServer) {
        SignalTransferManager.serverUrl = UrlUtils.stripProtocol(cmpServer);
        EngineContext.getInstance().init(context);
    }

    /**
     * Each call makes a new view. Nothing is shown in it until it is passed to setLocalVideoView
     * or setRemoteVideoView.
     */
    public static VideoRenderView createVideoView(Context context) {
        return new VideoRenderView(context);
    }

    /** Null stops the events. */
    public void setEventHandler(RongRTCEngineEventHandler handler) {
        // StatusReportParser reads the handler only when its runnable runs on the main thread, so
        // a change here also affects reports that are already queued.
        this.eventHandler = handler;
    }

    public RongRTCEngineEventHandler getEventListener() {
        return eventHandler;
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public ControlListener getControlListener() {
        return controlListener;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public SenderCaptureHolder getVideoSender() {
        return videoSender;
    }

    public boolean isTinyStreamEnabled() {
        return tinyStreamEnabled;
    }

    /**
     * Joins channelId as userId. The media (camera, microphone, local streams) is set up first;
     * state 5005 reports the join.
     */
    public void joinChannel(String userId, String userName, String token, String channelId) {
        EngineContext.RtcConfig.localUserId = userId;
        BaseAudioVideoClient client = EngineContext.getInstance().getAudioVideoClient();
        // A client left over from an earlier join is reused. releaseMedia clears it from the
        // context, so the next join after releaseMedia creates a fresh one here.
        if (client == null) {
            client = EngineContext.getInstance().createAudioVideoClient();
        }
        client.createLocalStreams(userId);
        EngineContext.getInstance().getSignalClient().joinChannel(userId, userName, token, channelId);
    }

    public void leaveChannel() {
        // Does nothing without a signal client. Leaving does not touch the media; releaseMedia
        // does that.
        if (EngineContext.getInstance().getSignalClient() != null) {
            EngineContext.getInstance().getSignalClient().leaveChannel();
        }
    }

    /** Before a join: start without (or with) the camera. In a call: also tells the others. */
    public void closeLocalVideo(boolean closed) {
        // The flag is stored even when there is no client. Without a client, only the flag changes
        // and nothing is muted or signalled.
        EngineContext.RtcConfig.localVideoClosed = closed;
        BaseAudioVideoClient client = EngineContext.getInstance().getAudioVideoClient();
        if (client != null) {
            client.setVideoMuted(closed);
            // The talk type carries "open", so the flag is inverted: closeLocalVideo(true) sends
            // the action (0, 1), which is closed, camera.
            sendTalkType(!closed, DeviceType.Camera);
        }
    }

    /**
     * Unlike closeLocalVideo, no flag is kept, so with no client the call is dropped entirely.
     */
    public void muteMicrophone(boolean mute) {
        BaseAudioVideoClient client = EngineContext.getInstance().getAudioVideoClient();
        if (client != null) {
            client.setAudioMuted(mute);
            // muteMicrophone(true) sends (0, 2), which is closed, microphone.
            // muteMicrophone(false) sends (1, 2).
            sendTalkType(!mute, DeviceType.Microphone);
        }
    }

    private void sendTalkType(boolean open, DeviceType device) {
        // Encodes open as 1 and closed as 0; the second argument is the DeviceType's value from 0
        // to 3.
        EngineContext.getInstance().getSignalClient().sendChannelAction(open ? 1 : 0, device.getValue());
    }

    public void setLocalVideoView(VideoRenderView view) {
        VideoViewManager.getInstance().setLocalRender(view);
    }

    public void setRemoteVideoView(VideoRenderView view, String userId) {
        // The view is bound by userId, the same id that the user events report.
        VideoViewManager.getInstance().bindRender(view, userId);
    }

    public void switchCamera() {
        BaseAudioVideoClient client = EngineContext.getInstance().getAudioVideoClient();
        // Does nothing before a client exists, for example before the first join or after
        // releaseMedia.
        if (client != null) {
            client.switchCamera();
        }
    }

    /** Stops capture, closes the peer connections and releases the renderers; the channel stays. */
    public void releaseMedia() {
        BaseAudioVideoClient client = EngineContext.getInstance().getAudioVideoClient();
        if (client != null) {
            // The client is closed first and then dropped from the context, so later calls find no
            // client and joinChannel builds a new one.
            client.close();
            EngineContext.getInstance().clearAudioVideoClient();
        }
        // Runs even when there was no client, so it also frees views set before any join.
        VideoViewManager.getInstance().releaseAll();
    }
}
