/*
 * Builds one engine context that connects the signalling manager, the media sniffer and the
 * current audio-video client, and passes their events on to the listeners exposed by
 * RongRTCEngine. init must run first. It stores the application context, builds the signal and
 * media managers around the shared callback queue, prepares SessionManager, fixes a persisted
 * device id and registers the local event receiver. Local SDP and ICE data from the audio-video
 * client go through audioVideoListener to the signal manager. Incoming signalling reaches
 * signalListener, which updates per-user state on the client and then posts UI callbacks to the
 * main thread. Engine-wide settings live in the static RtcConfig fields.
 */
package cn.rongcloud.rtc.engine.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.RongRTCEngine.DeviceType;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.engine.binstack.util.ParticipantInfo;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.util.SessionManager;
import cn.rongcloud.rtc.engine.headset.LocalBroadcaster;
import cn.rongcloud.rtc.engine.client.BaseAudioVideoClient;
import cn.rongcloud.rtc.engine.client.ConnectionEvents;
import cn.rongcloud.rtc.engine.client.P2PAudioVideoClient;
import cn.rongcloud.rtc.engine.client.RelayAudioVideoClient;
import cn.rongcloud.rtc.engine.client.RtcConnectionClient;
import cn.rongcloud.rtc.engine.video.VideoViewManager;
import cn.rongcloud.rtc.engine.signal.SignalListener;
import cn.rongcloud.rtc.engine.signal.SignalTransferManager;
import cn.rongcloud.rtc.engine.signal.SnifferManager;
import cn.rongcloud.rtc.engine.context.receiver.NetworkReceiver;

import java.util.UUID;

/**
 * EngineContext 主要管理信令，媒体，音视频对象的管理
 *
 */
public class EngineContext {
    /**
     * Public and static, assigned by init. registerNetworkReceiver, unregisterReceivers and the
     * clients built in createAudioVideoClient read it from here rather than taking a context
     * argument.
     */
    public static Context context;
    /**
     * Created when the class loads. Its instance initializers (callback queue and both listeners)
     * therefore exist before init runs, and getInstance never returns null. The managers it hands
     * out stay null until init has run.
     */
    private static final EngineContext instance = new EngineContext();
    /**
     * Static and set only by init, so it is null before that. This is why every listener path
     * checks getSignalClient for null before sending.
     */
    private static SignalTransferManager sigalClient;
    /**
     * Set by init, and also created lazily by pollTask if it is still null when that task runs.
     */
    private static SnifferManager mediaClient;
    private LocalBroadcaster broadcastManager;
    private BroadcastReceiver eventReceiver;
    private BroadcastReceiver extraReceiver;
    private NetworkReceiver networkReceiver;
    /**
     * One executor shared by the signal manager and every audio-video client created here. Its
     * postToMain is how each listener callback reaches the main thread.
     */
    private LooperExecutor callbackQueue = new LooperExecutor();
    /**
     * Holds the current client. It is null before createAudioVideoClient and after
     * clearAudioVideoClient. Each path below that touches per-user state checks it first, so
     * events that arrive while it is null update nothing but are still reported to the public
     * listeners.
     */
    BaseAudioVideoClient audioVideoClient;
    /**
     * Built with the no-argument Handler constructor during class initialization. The class must
     * therefore first be loaded on a thread that has a Looper, or Android throws when creating it.
     */
    private static Handler handler = new Handler();
    public static boolean extraReceiverUnregistered = true;

    /**
     * Returns the context stored by init, or null if init has not run.
     */
    public static Context getContext() {
        return context;
    }

    private EngineContext() {
    }

    /**
     * 获取静态实例
     */
    public static EngineContext getInstance() {
        // The same object on every call, whether or not init has run.
        return instance;
    }

    /**
     * 初始化信令、媒体与广播管理，并注册事件广播接收器
     */
    public void init(Context context) {
        EngineContext.context = context;
        // The signal manager gets signalListener, so every server notification ends up in the
        // callbacks defined further down. It also gets the same callbackQueue that the audio-video
        // clients use.
        sigalClient = new SignalTransferManager(signalListener, callbackQueue);
        mediaClient = new SnifferManager();
        // Must exist before registerEventReceiver runs at the end of init, because that method
        // builds and registers its receiver through this object. unregisterReceivers does nothing
        // while this is still null.
        broadcastManager = new LocalBroadcaster(context);
        // 初始化SessionManager管理存储中数据
        SessionManager.init(context);

        // 初始化用户id
        initUuid();
        // 在初始化完成后注册事件广播接收器
        registerEventReceiver();
    }

    private void initUuid() {
        // Reads the persisted id first, so once a value is stored the device keeps it across
        // launches. SessionManager.init must have run before this call, which init guarantees by
        // ordering.
        String uid = SessionManager.getInstance().getString("RongRTC_uuid");
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case
        // produces a fresh id.
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            // A random UUID has 36 characters including four hyphens. Replacing each hyphen with 0
            // keeps the length at 36 and leaves only hex digits:
            // 1b4e28ba-2fa1-11d2-883f-0016d3cca427 becomes 1b4e28ba02fa1011d20883f00016d3cca427.
            uid = uid.replaceAll("-", "0");
            SessionManager.getInstance().putString("RongRTC_uuid", uid);
        }
    }

    /**
     * 获取信令实例
     */
    public SignalTransferManager getSignalClient() {
        // Null until init has run, so callers must check the result.
        return sigalClient;
    }

    /**
     * 获取媒体实例
     */
    public SnifferManager getMediaClient() {
        return mediaClient;
    }

    /**
     * 获取音视频实例
     */
    public BaseAudioVideoClient getAudioVideoClient() {
        return audioVideoClient;
    }

    /**
     * 销毁音视频实例
     */
    public void clearAudioVideoClient() {
        // Only drops the reference; nothing on the client is closed here. Any teardown of its
        // connections has to happen before this call, because afterwards this context can no
        // longer reach the client.
        audioVideoClient = null;
    }

    public BaseAudioVideoClient createAudioVideoClient() {
        // Picks the implementation by the first character of RtcConfig.engineMode. The default
        // "1", or a value like "10", gives a relay client; "0" or anything else gives a
        // peer-to-peer client. Any earlier client is replaced without being touched. Both kinds
        // share callbackQueue and audioVideoListener, so their SDP and ICE output reaches the
        // signal manager.
        if (RtcConfig.engineMode.startsWith("1")) {
            audioVideoClient = new RelayAudioVideoClient(context, callbackQueue, audioVideoListener);
        } else {
            audioVideoClient = new P2PAudioVideoClient(context, callbackQueue, audioVideoListener);
        }
        // The same object is also stored, so getAudioVideoClient returns it until it is cleared or
        // replaced.
        return audioVideoClient;
    }

    /**
     * 注册信令事件广播接收器
     */
    private void registerEventReceiver() {
        // Only these four actions reach the listener below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("event_join_channel");
        filter.addAction("event_leave_channel");
        filter.addAction("event_connection_failed");
        filter.addAction("event_get_ewb");

        // The listener first compares the action string, then the integer result code. For join
        // and leave, codes other than 1048579 and 1048580 are ignored. Each branch fetches the
        // event listener again, so a listener set or cleared later is respected.
        eventReceiver = broadcastManager.createReceiver(new LocalBroadcaster.BroadcastListener() {
            @Override
            public void onReceive(String action, int resultCode, Bundle bundle) {
                if ("event_join_channel".equals(action)) {
                    // On a join with code 1048579 the listener is told state 5005. Renegotiation
                    // is attempted only inside this listener check, so with no event listener set
                    // no new offer is created.
                    if (1048579 == resultCode) {
                        if (RongRTCEngine.getInstance().getEventListener() != null) {
                            RongRTCEngine.getInstance().getEventListener().onConnectionStateChanged(5005);
                            if (null != audioVideoClient) {
                                // All three conditions must hold: the signal client exists, the
                                // client already has connections, and
                                // SignalTransferManager.joinStatus is true. The offer is created
                                // on the connection looked up by the signal client's own user id.
                                if (getSignalClient() != null && audioVideoClient.hasConnections() && SignalTransferManager.joinStatus) {
                                    RtcLog.error("ContentValues", "cretate offer...，join 重新协商SDP！");
                                    audioVideoClient.getConnectionClient(getSignalClient().getUserId()).createOffer(true, 1L);
                                    RtcLog.info("ContentValues", "重新协商SDP");
                                }
                            }
                        }
                    } else if (1048580 == resultCode) {
                        if (RongRTCEngine.getInstance().getEventListener() != null) {
                            RongRTCEngine.getInstance().getEventListener().onConnectionStateChanged(5006);
                        }
                    }
                } else if ("event_leave_channel".equals(action)) {
                    // Code 1048579 reports onLeaveComplete(true) and 1048580 reports false. Any
                    // other code reports nothing.
                    if (1048579 == resultCode) {
                        if (RongRTCEngine.getInstance().getEventListener() != null) {
                            RongRTCEngine.getInstance().getEventListener().onLeaveComplete(true);
                        }
                    } else if (1048580 == resultCode) {
                        if (RongRTCEngine.getInstance().getEventListener() != null) {
                            RongRTCEngine.getInstance().getEventListener().onLeaveComplete(false);
                        }
                    }
                    // Runs for every leave broadcast, whatever the result code and whether or not
                    // a listener is set, so the socket is closed after any leave reply.
                    if (getSignalClient() != null) {
                        getSignalClient().disconnectSocket();
                    }

                } else if ("event_get_ewb".equals(action)) {
                    // Any code other than 1048579 reports an empty string instead of a URL. A code
                    // of 1048579 with no listener falls into the else branch, whose own null check
                    // then skips the call.
                    if (1048579 == resultCode && RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onWhiteBoardURL(bundle.getString("key"));
                    } else if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onWhiteBoardURL("");
                    }
                } else if ("event_connection_failed".equals(action)) {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        try {
                            // Unboxing the bundle value throws if the bundle is null, the key is
                            // missing or the value is not an Integer. The catch turns each of
                            // these into a printed stack trace, and no state change is reported.
                            int error = (int) bundle.get("key");
                            RongRTCEngine.getInstance().getEventListener().onConnectionStateChanged(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        broadcastManager.registerReceiver(eventReceiver, filter);
    }


    public void registerNetworkReceiver() {
        // Uses the static context, so init must have run first or this throws a
        // NullPointerException. Only the latest receiver is kept in networkReceiver, and
        // unregisterReceivers unregisters only that one, so each call here should be paired with
        // one unregisterReceivers call.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        context.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 注销广播接收器
     */
    public void unregisterReceivers() {
        // Nothing is unregistered before init, because broadcastManager is only created there. The
        // event receiver registered by init is not touched by this method.
        if (broadcastManager != null) {
            // The flag is cleared even when there was no extra receiver. extraReceiverUnregistered
            // is reset to true only when a receiver was actually unregistered.
            if (RtcConfig.receiverRegistered) {
                if (extraReceiver != null && context != null) {
                    context.unregisterReceiver(extraReceiver);
                    extraReceiver = null;
                    extraReceiverUnregistered = true;
                }
                RtcConfig.receiverRegistered = false;
            }
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                // Clearing the field makes a repeated call skip this step. Unregistering the same
                // receiver twice is rejected by Android with an IllegalArgumentException.
                networkReceiver = null;
            }
        }
    }

    public LocalBroadcaster getBroadcastManager() {
        return broadcastManager;
    }

    /** Told when a remote stream comes and goes; none is set unless someone asks for it. */
    public interface RemoteStreamListener {
        void onStreamAdded(String userId);

        void onStreamRemoved(String userId);
    }

    private RemoteStreamListener remoteStreamListener;

    public RemoteStreamListener getRemoteStreamListener() {
        return remoteStreamListener;
    }


    /**
     * 音视频监听事件
     */
    private ConnectionEvents audioVideoListener = new ConnectionEvents() {
        // Local SDP and ICE output from any connection is forwarded to the signal manager,
        // addressed to the remote user id. If init has not run, the data is dropped without a log
        // or error.
        @Override
        public void onLocalDescription(String remoteId, SessionDescription sessionDescription) {
            if (null != getSignalClient()) {
                getSignalClient().sendSdp(remoteId, sessionDescription);
            }
        }

        @Override
        public void onIceCandidate(String remoteId, IceCandidate iceCandidate) {
            if (null != getSignalClient()) {
                getSignalClient().sendIceCandidate(remoteId, iceCandidate);
            }
        }

        @Override
        public void onIceCandidates(String remoteId, IceCandidate[] iceCandidates) {
            if (null != getSignalClient()) {
                getSignalClient().sendIceCandidates(remoteId, iceCandidates);
            }
        }

        // Does anything only when an event listener is set. With no stored ParticipantInfo for the
        // user it falls back to talk type 1, screen sharing 0 and an empty name. A talk type
        // matching none of the three MediaTrackKind values leaves userType as Normal.
        @Override
        public void onIceConnected(String rmtUserId) {
            if (RongRTCEngine.getInstance().getEventListener() != null) {
                long talkType = 1L;
                int screenSharingStatus = 0;
                String userName = "";
                if (audioVideoClient != null && audioVideoClient.userStates.get(rmtUserId) != null) {
                    ParticipantInfo participantInfo = audioVideoClient.userStates.get(rmtUserId);
                    talkType = participantInfo.getTalkType();
                    screenSharingStatus = participantInfo.getScreenSharingStatus();
                    userName = participantInfo.getUserName();
                }
                RongRTCEngine.MediaTrackKind userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Normal;
                if (talkType == RongRTCEngine.MediaTrackKind.RongRTC_User_Normal.getValue()) {
                    userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Normal;
                } else if (talkType == RongRTCEngine.MediaTrackKind.RongRTC_User_Observer.getValue()) {
                    userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Observer;
                } else if (talkType == RongRTCEngine.MediaTrackKind.RongRTC_User_Host.getValue()) {
                    userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Host;
                }
                RtcLog.info("ContentValues", "receive media stream : onIceConnected:--->user:" + rmtUserId + "  talkType:" + talkType + "   screenSharingStatus:" + screenSharingStatus + ",userName=" + userName);
                // Sent through signalListener.sendMediaTrack, which posts to the main thread and
                // reports RtcConfig.defaultUserType as the user type.
                if (signalListener != null) {
                    signalListener.sendMediaTrack(rmtUserId, userName, userType, talkType, screenSharingStatus);
                }
            }
        }

        // ICE disconnection and connection errors are accepted but produce no callback and no
        // state change.
        @Override
        public void onIceDisconnected(String userID) {
        }

        @Override
        public void onPeerConnectionError(String userID, String description) {
        }
    };


    /**
     * 信令监听
     */
    public SignalListener getSignalListener() {
        return signalListener;
    }

    private SignalListener signalListener = new SignalListener() {
        // Each callback either updates the audio-video client on the calling thread and then posts
        // a UI notification, or only posts one. Posted tasks run later on the main thread and read
        // the listener again at that point, so a listener removed in the meantime receives
        // nothing.
        @Override
        public void sendMediaTrack(final String targetUserID, final String targetUserName, final RongRTCEngine.MediaTrackKind userType, final long talkType, final int screenSharingStatus) {

            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onNotifyUserVideoCreated(targetUserID, targetUserName, RtcConfig.defaultUserType, talkType, screenSharingStatus);
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChanged(int resultCode) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onConnectionStateChanged(resultCode);
                    }
                }
            });

        }

        @Override
        public void onStartCaptureResult(final int resultCode) {
            // The result code is forwarded unchanged.
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onStartCaptureResult(resultCode);
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final String userID, final String name, final long type, final long talkType, final int screenSharingStatus) throws Exception {

            if (null != audioVideoClient) {
                // A user already in userStates returns here with no second notification, so a
                // repeated join signal is reported only once while the client exists. When the
                // client is null nothing is stored and every join is reported.
                if (audioVideoClient.userStates.containsKey(userID)) {
                    RtcLog.debug("onUserJoined", "already exits in room for user :" + userID);
                    return;
                }
                // State is stored for every new user, but only non-observers are passed to
                // addUser. The observer test uses type, while talkType is the value stored.
                audioVideoClient.addUserState(userID, name, talkType, screenSharingStatus);
                if (type != RongRTCEngine.MediaTrackKind.RongRTC_User_Observer.getValue()) {
                    audioVideoClient.addUser(userID);
                }
            }

            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    RtcLog.info("#  userID=" + userID + ",name" + name + "#  加入房间");
                    // type is matched against the MediaTrackKind values. The Observer value gives
                    // RongRTC_User_Observer, and a value matching none of Normal, Observer or Host
                    // is reported as Normal.
                    RongRTCEngine.MediaTrackKind userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Normal;
                    if (type == RongRTCEngine.MediaTrackKind.RongRTC_User_Normal.getValue()) {
                        userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Normal;
                    } else if (type == RongRTCEngine.MediaTrackKind.RongRTC_User_Observer.getValue()) {
                        userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Observer;
                    } else if (type == RongRTCEngine.MediaTrackKind.RongRTC_User_Host.getValue()) {
                        userType = RongRTCEngine.MediaTrackKind.RongRTC_User_Host;
                    }
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onUserJoined(userID, name, userType, talkType, screenSharingStatus);
                    }
                }
            });
        }

        @Override
        public void onUpdateStream(String targetUserID, long stream) {
            if (audioVideoClient != null) {
                // The new stream mode is stored on the target's connection before the offer is
                // created for it. Nothing happens while no client exists.
                audioVideoClient.getConnectionClient(targetUserID).streamMode = stream;
                audioVideoClient.getConnectionClient(targetUserID).createOffer(false, stream);
            }
        }

        @Override
        public void onUserLeft(String targetUserID, long type) throws Exception {
            if (null != audioVideoClient) {
                // Mirrors onUserJoined: observers were never passed to addUser, so only
                // non-observers are removed, while the state entry is removed for everyone.
                if (type != RongRTCEngine.MediaTrackKind.RongRTC_User_Observer.getValue()) {
                    audioVideoClient.removeUser(targetUserID);
                }
                audioVideoClient.removeUserState(targetUserID);
            }
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onUserLeft(targetUserID);
                    }
                }
            });
            // The render is released at once on this thread, even when no client exists, while
            // onUserLeft is only posted to the main thread.
            VideoViewManager videoViewManager = VideoViewManager.getInstance();
            if (null != videoViewManager) {
                videoViewManager.releaseRender(targetUserID);
            }
        }

        @Override
        public void onOfferReceived(String targetUserID, SessionDescription sdp) throws Exception {
            if (null != audioVideoClient) {
                RtcLog.info("ContentValues", "onOfferReceived");
                RtcConnectionClient connectionClient = audioVideoClient.getConnectionClient(targetUserID);
                connectionClient.setRemoteSdp(sdp);
                // The remote offer is always applied, but an answer is created here only when
                // engineMode is exactly "0". With the default "1", or a value like "01", this
                // callback creates no answer.
                if (RtcConfig.engineMode.equals("0")) {
                    connectionClient.createAnswer();
                }
            }
        }

        @Override
        public void onRemoteDescription(String targetUserID, SessionDescription sdp) throws Exception {
            if (null != audioVideoClient) {
                audioVideoClient.getConnectionClient(targetUserID).setRemoteSdp(sdp);
            }
            // Logged whether or not a client exists, so the log shows when a description arrived
            // with no client to apply it to.
            RtcLog.info("ContentValues", "onRemoteDescription audioVideoClient != null=" + (audioVideoClient != null));
        }

        @Override
        public void onRemoteIceCandidate(String targetUserID, IceCandidate iceCandidate) throws Exception {
            if (null != audioVideoClient) {
                // Candidates that arrive while no client exists are dropped, not queued.
                audioVideoClient.getConnectionClient(targetUserID).addRemoteIceCandidate(iceCandidate);
            }
        }

        @Override
        public void onDescriptionReceived(String description) {
        }

        @Override
        public void onNotifyUrl(int userType, String rid) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        // The arguments are forwarded in swapped order: rid first, then userType.
                        RongRTCEngine.getInstance().getControlListener().onNotifyUrl(rid, userType);
                    }
                }
            });
        }

        @Override
        public void onActionResult(final long type, final int restCode) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        // Only the UpgradeToNormal, DegradeToObserver and RemoveUser types are
                        // reported. Any other type posts a task that calls nothing.
                        if (type == RongRTCEngine.ActionCode.UpgradeToNormal.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onUpgradeToNormalResult(restCode);
                        } else if (type == RongRTCEngine.ActionCode.DegradeToObserver.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onDegradeToObserverResult(restCode);
                        } else if (type == RongRTCEngine.ActionCode.RemoveUser.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onRemoveUserResult(restCode);
                        }
                    }
                }
            });

        }

        @Override
        public void onNotifyAction(final String fromUserId, final String targetUsePushId, final long type) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        if (type == RongRTCEngine.ActionCode.DegradeToObserver.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onNotifyDegradeToObserver(fromUserId, targetUsePushId);
                        } else if (type == RongRTCEngine.ActionCode.UpgradeToNormal.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onNotifyUpgradeToNormal(fromUserId, targetUsePushId);
                        } else if (type == RongRTCEngine.ActionCode.RemoveUser.getValue()) {
                            // For RemoveUser only the target's push id is passed on; fromUserId is
                            // not.
                            RongRTCEngine.getInstance().getControlListener().onNotifyRemoveUser(targetUsePushId);
                        }
                    }
                }
            });
        }

        @Override
        public void onNotifyRequest(final String targetUserID, final long type) {
            //申请升级，获取主持人权限
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        // Only RequestUpgradeToNormal and GetHostAuthority are reported. Other
                        // types are ignored.
                        if (type == RongRTCEngine.ActionCode.RequestUpgradeToNormal.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onNotifyRequestUpgradeToNormal(targetUserID);
                        } else if (type == RongRTCEngine.ActionCode.GetHostAuthority.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onNotifyGetHostAuthority(targetUserID);
                        }

                    }
                }
            });
        }

        @Override
        public void onControlDeviceResult(final long type, final String targetUserID, final long device, final int restCode) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {

                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        // device is matched against the DeviceType values. Anything else is
                        // reported as DeviceType.None.
                        DeviceType deviceType = DeviceType.None;
                        if (device == DeviceType.Camera.getValue()) {
                            deviceType = DeviceType.Camera;
                        } else if (device == DeviceType.Microphone.getValue()) {
                            deviceType = DeviceType.Microphone;
                        } else if (device == DeviceType.CameraAndMicrophone.getValue()) {
                            deviceType = DeviceType.CameraAndMicrophone;
                        }
                        RongRTCEngine.getInstance().getControlListener().onControlDeviceResult(targetUserID, deviceType, restCode);
                    }
                }
            });
        }

        @Override
        public void onRequestResult(final long type, final int restCode) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        if (type == RongRTCEngine.ActionCode.RequestUpgradeToNormal.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onRequestUpgradeToNormalResult(restCode);
                        } else if (type == RongRTCEngine.ActionCode.GetHostAuthority.getValue()) {
                            RongRTCEngine.getInstance().getControlListener().onGetHostAuthorityResult(restCode);
                        }
                    }
                }
            });
        }

        @Override
        public void onNotifyControlDevice(final String controUserID, final String targetUserID, final long type, final long device) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        DeviceType deviceType = DeviceType.None;
                        if (device == DeviceType.Camera.getValue()) {
                            deviceType = DeviceType.Camera;
                        } else if (device == DeviceType.Microphone.getValue()) {
                            deviceType = DeviceType.Microphone;
                        } else if (device == DeviceType.CameraAndMicrophone.getValue()) {
                            deviceType = DeviceType.CameraAndMicrophone;
                        }
                        // The listener receives the target first and the controlling user second,
                        // the reverse of this method's parameters. The boolean is true only when
                        // type equals ActionCode.InviteToOpen.
                        RongRTCEngine.getInstance().getControlListener().onNotifyControlDevice(targetUserID, controUserID, deviceType, type == RongRTCEngine.ActionCode.InviteToOpen.getValue());
                    }
                }
            });
        }

        @Override
        public void onNotifyAnswer(final String fromUserId, final String notifyUserID, final long actionType, final long deviceType, final long actionCode) {
            //通知谁开启和关闭了设备
            //通知上麦
            //通知下麦
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getControlListener() != null) {
                        DeviceType device = DeviceType.None;
                        if (actionType == RongRTCEngine.ActionType.UpgradeToNormal.getValue()) {
                            // The talk type of fromUserId becomes 1 whatever the answer was. Only
                            // the reported boolean reflects whether actionCode equals Accept.
                            if (audioVideoClient != null) {
                                getAudioVideoClient().updateTalkType(fromUserId, 1);
                            }
                            RongRTCEngine.getInstance().getControlListener().onNotifyAnswerUpgradeToNormal(fromUserId, actionCode == RongRTCEngine.ActionCode.Accept.getValue());
                        } else if (actionType == RongRTCEngine.ActionType.RequestUpgradeToNormal.getValue()) {
                            // When the accepted request names the local user, the client leaves
                            // observer mode; for anyone else, their stored talk type becomes 1.
                            // notifyUserID is dereferenced only after the client and Accept checks
                            // pass. A null RtcConfig.localUserId makes every id count as remote.
                            if (audioVideoClient != null && actionCode == RongRTCEngine.ActionCode.Accept.getValue() && notifyUserID.equals(RtcConfig.localUserId)) {
                                getAudioVideoClient().setObserverMode(false);
                            }
                            if (audioVideoClient != null && actionCode == RongRTCEngine.ActionCode.Accept.getValue() && !notifyUserID.equals(RtcConfig.localUserId)) {
                                getAudioVideoClient().updateTalkType(notifyUserID, 1);
                            }
                            // Unlike the other branches, this forwards the raw actionCode rather
                            // than an accepted flag.
                            RongRTCEngine.getInstance().getControlListener().onNotifyAnswerRequestUpgradeToNormal(notifyUserID, actionCode);

                        } else if (actionType == RongRTCEngine.ActionType.InviteToOpen.getValue() || actionType == RongRTCEngine.ActionType.InviteToClose.getValue()) {
                            // A device value outside Camera, Microphone and CameraAndMicrophone
                            // stays DeviceType.None. The open flag is true only for InviteToOpen.
                            if (deviceType == RongRTCEngine.DeviceType.Camera.getValue()) {
                                device = RongRTCEngine.DeviceType.Camera;
                            } else if (deviceType == RongRTCEngine.DeviceType.Microphone.getValue()) {
                                device = RongRTCEngine.DeviceType.Microphone;
                            } else if (deviceType == RongRTCEngine.DeviceType.CameraAndMicrophone.getValue()) {
                                device = RongRTCEngine.DeviceType.CameraAndMicrophone;
                            }
                            RongRTCEngine.getInstance().getControlListener().onNotifyAnswerControlDevice(fromUserId, actionType == RongRTCEngine.ActionType.InviteToOpen.getValue(), device, actionCode == RongRTCEngine.ActionCode.Accept.getValue());

                        } else if (actionType == RongRTCEngine.ActionType.DegradeToObserver.getValue()) {
                            if (audioVideoClient != null) {
                                // Sets talk type 3 for fromUserId whether or not the answer was
                                // Accept.
                                getAudioVideoClient().updateTalkType(fromUserId, 3);
                            }
                            RongRTCEngine.getInstance().getControlListener().onNotifyAnswerDegradeToObserver(fromUserId, actionCode == RongRTCEngine.ActionCode.Accept.getValue());
                        }
                    }
                }
            });
        }

        @Override
        public void onNotifyControlAudioVideoDevice(final String targetUserID, final long eventType, final long talkType) {

            // The stored talk type is updated on the calling thread before the notification is
            // posted, so userStates already reflects the change when the listener runs.
            updateTalkType(targetUserID, eventType, talkType);
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.DeviceType deviceType = DeviceType.None;
                        // Here talkType carries a device value, matched against DeviceType.
                        // eventType 1 is reported as opening and any other value as closing.
                        if (talkType == DeviceType.Camera.getValue()) {
                            deviceType = DeviceType.Camera;
                        } else if (talkType == DeviceType.Microphone.getValue()) {
                            deviceType = DeviceType.Microphone;
                        } else if (talkType == DeviceType.CameraAndMicrophone.getValue()) {
                            deviceType = DeviceType.CameraAndMicrophone;
                        }
                        RongRTCEngine.getInstance().getEventListener().onNotifyControlAudioVideoDevice(targetUserID, deviceType, eventType == 1);
                    }

                }
            });
        }

        @Override
        public void onControlAudioVideoDevice(final int code) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onControlAudioVideoDevice(code);
                    }
                }
            });
        }

        @Override
        public void onNotifySharingScreen(final String targetUserID, final long deviceType) {
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        // A deviceType of 1 is reported as true and every other value as false.
                        RongRTCEngine.getInstance().getEventListener().onNotifySharingScreen(targetUserID, deviceType == 1);
                    }
                }
            });
        }

        @Override
        public void onNotifyCreateWhiteBoard(final String targetUserID) {
            // The flag is set before posting, and is set even when no listener exists.
            RtcConfig.whiteBoardAvailable = true;
            callbackQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (RongRTCEngine.getInstance().getEventListener() != null) {
                        RongRTCEngine.getInstance().getEventListener().onNotifyCreateWhiteBoard(targetUserID);
                    }
                }
            });
        }
    };

    /**
     * Rewrites the stored talk type of a known user after a device is switched; unknown users and
     * a missing client are ignored. eventType 1 means open and anything else means close. Only the
     * Camera and Microphone values change the type, so CameraAndMicrophone leaves it as it is.
     * Example: a user at 3 who opens the camera moves to 2, opening the microphone then moves them
     * to 1, and closing the camera from 1 gives 0.
     */
    private void updateTalkType(String targetUserID, long eventType, long talkType) {
        if (audioVideoClient != null && audioVideoClient.userStates.containsKey(targetUserID)) {
            ParticipantInfo participantInfo = audioVideoClient.userStates.get(targetUserID);
            long type = participantInfo.getTalkType();
            String userName = participantInfo.getUserName();
            //打开设备
            if (eventType == 1) {
                // The paired checks in each branch run in sequence on the updated value. No first
                // step produces the value the second step tests (for example 0 becomes 1 before 3
                // is tested), so one call moves the type by at most one step.
                if (talkType == DeviceType.Camera.getValue()) { // 打开摄像头
                    if (type == 0) {
                        type = 1;
                    }
                    if (type == 3) {
                        type = 2;
                    }
                } else if (talkType == DeviceType.Microphone.getValue()) { // 打开麦克风
                    if (type == 2) {
                        type = 1;
                    }
                    if (type == 3) {
                        type = 0;
                    }
                }
            } else { // 关闭设备
                if (talkType == DeviceType.Camera.getValue()) { // 关闭摄像头
                    if (type == 1) {
                        type = 0;
                    }
                    if (type == 2) {
                        type = 3;
                    }
                } else if (talkType == DeviceType.Microphone.getValue()) { // 关闭麦克风
                    if (type == 1) {
                        type = 2;
                    }
                    if (type == 0) {
                        type = 3;
                    }
                }
            }
            // A new ParticipantInfo replaces the old one, keeping the name, using the new type and
            // setting the screen sharing value to 0.
            ParticipantInfo participant = new ParticipantInfo(targetUserID, userName, type, 0);
            audioVideoClient.userStates.put(targetUserID, participant);
            RtcLog.debug("update talkType for user:" + targetUserID + "  to type:" + type + ",userName=" + userName);
        }
    }


    /**
     * A plain holder of two public strings. Both start as null.
     */
    public static class StringPair {

        public String first;
        public String second;
    }

    /**
     * Process-wide settings kept in static fields. The rest of the engine reads and writes them
     * directly, and they keep their values until changed or until the process ends.
     */
    public static class RtcConfig {
        public static String localUserId;
        public static double qualityThreshold = 0.8D;
        public static int minBitrate = 100;
        public static int maxBitrate = 500;
        public static boolean localVideoClosed = false;
        public static boolean joinWithMediaId = false;
        public static boolean enableLoopback = false;
        public static int videoWidth;
        public static int videoHeight;
        public static int videoFps;
        public static RongRTCEngine.MediaTrackKind defaultUserType;
        public static String videoCodec = "H264";
        /**
         * Read in two ways. createAudioVideoClient checks only the first character to choose the
         * client type, while onOfferReceived needs the whole string to equal "0" before it creates
         * an answer.
         */
        public static String engineMode = "1";
        public static boolean enableEncryption = false;
        public static boolean whiteBoardAvailable = false;
        public static boolean enableSpeaker = false;
        public static String encryptFilePath = "";
        public static boolean enableExternalEncrypt = false;
        public static int retryCount = 0;
        public static int lastError = -1;
        public static boolean receiverRegistered = false;

        static {
            // Width, height and frame rate are taken from the RONGRTC_VIDEO_PROFILE_480P_15f_1
            // profile when RtcConfig is first used. Later assignments to these fields replace
            // them.
            videoWidth = RongRTCEngine.VideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1.getWidth();
            videoHeight = RongRTCEngine.VideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1.getHeight();
            videoFps = RongRTCEngine.VideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1.getFps();
            // Also the user type that sendMediaTrack reports for every created video.
            defaultUserType = RongRTCEngine.MediaTrackKind.RongRTC_User_Normal;
        }
    }

    /**
     * Recreates the media client if it is still null, for example when the task runs before init,
     * and then connects it. Each run calls connect again on the same client.
     */
    public static Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (mediaClient == null) {
                mediaClient = new SnifferManager();
            }
            mediaClient.connect();
        }
    };
}
