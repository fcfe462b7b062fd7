/*
 * Wraps one RongRTCConnection for the given userId and drives its offer/answer exchange.
 * createOffer or createAnswer asks the connection for a local description, SdpCallback rewrites it
 * with preferCodecInSdp and sets it, and once it is set hands it to ConnectionEvents for
 * signalling; setRemoteSdp applies the peer's description after the same rewrite. sdpState gates
 * the exchange: it goes SENDING when a local offer is set and DONE once a remote description is
 * applied, so repeated offers and stale answers are dropped. Remote ICE candidates are queued on
 * the LooperExecutor until the descriptions are in place, then flushed. Observer callbacks publish
 * remote streams, fill the static track-to-user map that the periodic stats parsing reads, and
 * start a timer that retries ICE restarts after a disconnect.
 */
package cn.rongcloud.rtc.engine.client;

import android.text.TextUtils;

import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.DataChannel;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.MediaConstraints;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.RongRTCConnection;
import cn.rongcloud.rtc.core.RongRTCConnectionFactory;
import cn.rongcloud.rtc.core.RtpReceiver;
import cn.rongcloud.rtc.core.SdpObserver;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.RongRTCEngine.MediaTrackKind;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.PingSniffer;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusReportParser;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.video.VideoViewManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 负责和signal server 交互sdp
 */
public class RtcConnectionClient {
    private static final String TAG = "RongRTCConnectionClient";

    /**
     * Receives every connection callback; it is handed to the factory when createConnection builds
     * the connection.
     */
    private final ConnectionObserver connectionObserver = new ConnectionObserver();

    /**
     * There are two observer instances so onSetSuccess can tell whether the local or the remote
     * description was just applied; only the local one receives createOffer and createAnswer
     * results.
     */
    private final SdpCallback localSdpObserver = new SdpCallback(true);
    private final SdpCallback remoteSdpObserver = new SdpCallback(false);
    /**
     * Starts as DONE. onSetSuccess sets SENDING after a local offer is set, and setRemoteSdp sets
     * DONE after applying a remote description. The field is volatile so a write from one thread
     * is seen by createOffer and setRemoteSdp on another.
     */
    private volatile SdpState sdpState = SdpState.DONE;
    /**
     * Re-entry guard for closeConnection; the SDP paths also check it so that no new step starts
     * while teardown is running.
     */
    private boolean closing = false;

    public String userId;
    /**
     * setObserverMode reads this when it issues its restart offer; createOffer treats the value 2
     * as server support for the tiny stream.
     */
    public long streamMode;
    /**
     * Last local description as rewritten by preferCodecInSdp; createOffer re-sends it while
     * sdpState is SENDING.
     */
    SessionDescription localSdp;

    StatusReportParser statusReportParser = new StatusReportParser();
    private Timer statsTimer;
    /**
     * Parses each stats batch while holding trackUserMap, so track ids are resolved to users
     * without interleaving with the map writes in onAddStream and onRemoveStream.
     */
    private StatsObserver statsObserver = new StatsObserver() {
        @Override
        public void onComplete(StatsReport[] report) {
            synchronized (trackUserMap) {
                statusReportParser.parse(report, trackUserMap);
            }
        }
    };

    //key=tracid, value =userid
    public static HashMap<String, String> trackUserMap = new HashMap<>();

    private ConnectionEvents events;

    /**
     * Serializes the queueing and flushing of remote ICE candidates and the forwarding of events;
     * stream handling uses its postToMain instead.
     */
    private LooperExecutor executor;
    private RongRTCConnectionFactory factory;
    private RongRTCConnection peerConnection;
    private boolean closed;
    private MediaStream localStream;
    /**
     * Set only when tiny streams are enabled at construction; createOffer adds it to the
     * connection later, on demand.
     */
    private MediaStream tinyStream;
    /**
     * Tells onSetSuccess which role this side plays: true after createOffer, false after
     * createAnswer and right after creation.
     */
    private boolean isOffering;
    private MediaConstraints offerConstraints;
    /**
     * Non-null while remote candidates must wait for the descriptions; addPendingIceCandidates
     * drains it and sets it to null, after which candidates go straight to the connection.
     */
    private LinkedList<IceCandidate> pendingIceCandidates;

    /**
     * 重连次数，10s重连一次，最多重连3次，共30秒
     */

    private Timer reconnectTimer = null;
    /**
     * Counts the ICE-restart offers sent since the last disconnect; it is reset on CONNECTED or
     * after the third retry.
     */
    private int reconnectAttempts = 0;

    /**
     * Builds the connection at once, so the factory must already exist. The small stream is kept
     * only if tiny streams are enabled at this moment.
     */
    RtcConnectionClient(String userId, ConnectionEvents events, LooperExecutor executor,
                        RongRTCConnectionFactory factory, MediaStream localStream, MediaStream smallStream) {
        this.userId = userId;
        this.events = events;
        this.executor = executor;
        this.factory = factory;
        this.localStream = localStream;
        if (RongRTCEngine.getInstance().isTinyStreamEnabled()) {
            this.tinyStream = smallStream;
        }

        createConnection();
    }

    private void createConnection() {
        // Without a factory nothing is created and peerConnection stays null, so the methods that
        // check it for null return early.
        if (factory == null || closed) {
            RtcLog.error(TAG, "RongRTCConnectionFactory is not created");
            return;
        }
        RtcLog.debug(TAG, "Create RongRTC connection.");
        // A fresh queue for each connection, so candidates that arrive before the descriptions are
        // held back.
        pendingIceCandidates = new LinkedList<>();

        MediaConstraints pcConstraints = new MediaConstraints();

        // DTLS-SRTP key agreement follows the enableEncryption setting, passed as the string true
        // or false.
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair(
                        "DtlsSrtpKeyAgreement", String.valueOf(EngineContext.RtcConfig.enableEncryption)));

        RtcLog.debug(TAG, "DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT= " + String.valueOf(EngineContext.RtcConfig.enableEncryption));
        List<RongRTCConnection.IceServer> iceServers = new ArrayList<>();
        // An ICE server is configured only when engineMode is "0"; in any other mode the server
        // list stays empty.
        if ("0".equals(EngineContext.RtcConfig.engineMode)) {
            iceServers.add(new RongRTCConnection.IceServer("turn:turn.example:3478?transport=udp", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD"));
        }
        final RongRTCConnection.RTCConfiguration rtcConfig = new RongRTCConnection.RTCConfiguration(iceServers);
        // Together with the next four lines: TCP candidates are allowed, all media is bundled on
        // one transport with RTCP multiplexed, gathering keeps running after the first pass, and
        // the certificate key is ECDSA.
        rtcConfig.tcpCandidatePolicy = RongRTCConnection.TcpCandidatePolicy.ENABLED;
        rtcConfig.bundlePolicy = RongRTCConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = RongRTCConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = RongRTCConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = RongRTCConnection.KeyType.ECDSA;

        //improve 打开文件加密流程
        if (!TextUtils.isEmpty(EngineContext.RtcConfig.encryptFilePath)) {
            // A non-empty encryptFilePath selects the file-based XOR external encryption type with
            // that path; otherwise the type is set to none.
            RtcLog.debug(TAG, "使用外部加密文件进行加密！");
            rtcConfig.encryptFilePath = EngineContext.RtcConfig.encryptFilePath;
            rtcConfig.externalEncryptType = RongRTCConnection.ExternalEncryptType.ExternalEncryptFileXor;
        } else {
            rtcConfig.externalEncryptType = RongRTCConnection.ExternalEncryptType.ExternalEncryptNone;
        }
        peerConnection = factory.createRongRTCConnection(rtcConfig, pcConstraints, connectionObserver);
        isOffering = false;
        // The factory-wide external encryption switch comes from enableExternalEncrypt, separately
        // from the per-connection type chosen above.
        if (EngineContext.RtcConfig.enableExternalEncrypt) {
            factory.setExternalEncrypt(true);
        } else {
            factory.setExternalEncrypt(false);
        }

        // Routes native trace output to logcat at the default trace level.
        String logLevelStr = "logcat:";
        EnumSet<Logging.TraceLevel> mTraceLevel = EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT);
        Logging.enableTracing(
                logLevelStr,
                mTraceLevel);
        RtcLog.debug(TAG, "RongRTC connection created." + peerConnection);
        // An observer joins without publishing, so the local stream is not attached here;
        // setObserverMode can add it later.
        if (EngineContext.RtcConfig.defaultUserType == MediaTrackKind.RongRTC_User_Observer) {
            RtcLog.info(TAG, "处于观察者模式，不传递本地视频流");
        } else {
            peerConnection.addStream(localStream);
        }
    }

    /**
     * Synchronized so that concurrent callers do not interleave the teardown.
     */
    public synchronized void close() {
        closeConnection();
    }

    private void closeConnection() {
        // Blocks re-entry during a teardown. The flag is cleared at the end, so a later close runs
        // again but finds peerConnection null and only repeats the disconnect event.
        if (closing) return;

        closing = true;

        // Stopped first so that a pending retry cannot issue an offer against a connection that is
        // being disposed.
        cancelReconnectTimer();

        if (peerConnection != null) {
            // Stats polling dereferences peerConnection, so it is stopped before the connection is
            // disposed and set to null.
            if (statsTimer != null) statsTimer.cancel();

            RtcLog.debug(TAG, "trying to close RongRTC connetion: " + peerConnection.getClass().toString());

            if (localStream != null) {
                peerConnection.removeStream(localStream);
            }
            // The tiny stream is removed only while the feature is enabled, which matches the
            // condition under which it was attached.
            if (tinyStream != null && RongRTCEngine.getInstance().isTinyStreamEnabled()) {
                peerConnection.removeStream(tinyStream);
            }
            peerConnection.dispose();
            peerConnection = null;
            RtcLog.debug(TAG, "RongRTC connection closed.");
        }

        // Fired whether or not a connection existed, so the listener is told this user is gone.
        events.onIceDisconnected(userId);

        closing = false;
    }


    /**
     * Polls stats on the Timer's own thread once a second, after an initial one-second delay; the
     * null check keeps a single timer per client.
     */
    private void startStatsTimer() {
        if (statsTimer == null && peerConnection != null && !closed) {
            statsTimer = new Timer();
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A false result from getStats is only logged, and polling goes on.
                    boolean ret = peerConnection.getStats(statsObserver, null);
                    if (!ret) {
                        RtcLog.error(TAG, "getStats() returns false!");
                    }
                }
            }, 1000L, 1000L);
        }
    }

    /**
     * Offers and answers both ask to receive audio and video. IceRestart is set explicitly either
     * way: true for the observer switch and the reconnect retries, false otherwise.
     */
    private MediaConstraints createOfferConstraints(boolean iceRestart) {
        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        offerConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

        if (iceRestart) {
            offerConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "true"));
        } else {
            offerConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "false"));
        }
        return offerConstraints;
    }

    /**
     * Serves both the create and the set steps. onCreateSuccess reaches only the local instance,
     * because that is the one passed to createOffer and createAnswer; onSetSuccess reaches
     * whichever side was set.
     */
    private class SdpCallback implements SdpObserver {
        private boolean isLocal = false;

        public SdpCallback(boolean isSetLocal) {
            isLocal = isSetLocal;
        }

        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            // Results that arrive after close has started are dropped.
            if (peerConnection == null || closed || closing) {
                return;
            }
            String sdpDescription = sdp.description;
            if (!EngineContext.RtcConfig.localVideoClosed) {
                // Locally created SDP gets codec preference only while the local video is open.
                boolean isFirstTime = peerConnection.getRemoteDescription() == null ? true : false;
                // isFirstTime stays true until a remote description exists; it makes
                // preferCodecInSdp add a start bitrate only on the first negotiation, or when
                // PingSniffer asks for one.
                sdpDescription = preferCodecInSdp(sdpDescription, EngineContext.RtcConfig.videoCodec, false, isFirstTime);
            }
            localSdp = new SessionDescription(sdp.type, sdpDescription);
            // Checked again because the codec rewrite ran in between and close may have started
            // meanwhile.
            if (peerConnection == null || closed || closing) {
                return;
            }
            RtcLog.debug(TAG,
                    "Set local SDP from " + localSdp.type + "\n" + localSdp.description.toString());
            peerConnection.setLocalDescription(localSdpObserver, localSdp);
        }

        @Override
        public void onSetSuccess() {
            if (peerConnection == null || closed || closing) {
                return;
            }
            // As offerer, setting the local offer sends it and marks SENDING, and setting the
            // remote answer flushes the candidates. As answerer, the remote offer was set first,
            // so the flush waits until the local answer is set and sent.
            if (isOffering) {
                if (isLocal) {
                    RtcLog.debug(TAG, "Local SDP set succesfully");
                    // SENDING makes createOffer re-send this offer instead of creating a new one,
                    // and it lets setRemoteSdp accept the matching answer.
                    sdpState = SdpState.SENDING;
                    events.onLocalDescription(userId, localSdp);
                } else {
                    RtcLog.debug(TAG, "Remote SDP set succesfully");
                    addPendingIceCandidates();
                }
            } else {
                if (isLocal) {
                    RtcLog.debug(TAG,
                            "Local SDP set succesfully");
                    events.onLocalDescription(userId, localSdp);
                    addPendingIceCandidates();
                } else {
                    RtcLog.debug(TAG, "Remote SDP set succesfully");
                }
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // Both failure kinds go through reportError, which stays silent once closed is set.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    enum SdpState {SENDING, DONE}


    /**
     * Switches between publishing and observing and then renegotiates with an ICE-restart offer;
     * nothing happens if the requested mode is already active. It writes the shared EngineContext
     * user type, so connections created later start in the same mode. Leaving observer mode
     * re-adds only the given stream; the tiny stream comes back through createOffer when
     * streamMode is 2.
     */
    public void setObserverMode(boolean flag, final MediaStream localStream) {
        if (flag) {
            if (EngineContext.RtcConfig.defaultUserType == MediaTrackKind.RongRTC_User_Observer) {
                return;
            }
            EngineContext.RtcConfig.defaultUserType = MediaTrackKind.RongRTC_User_Observer;
            // 需要删除本地视频流
            peerConnection.removeStream(localStream);
            if (tinyStream != null) {
                peerConnection.removeStream(tinyStream);
            }
        } else {
            if (EngineContext.RtcConfig.defaultUserType == MediaTrackKind.RongRTC_User_Normal) {
                return;
            }
            EngineContext.RtcConfig.defaultUserType = MediaTrackKind.RongRTC_User_Normal;
            peerConnection.addStream(localStream);
        }
        createOffer(true, streamMode);
    }

    public void createOffer(boolean iceRestart, long streamMode) {
        if (peerConnection == null || closed || closing) {
            return;
        }
        // A local offer that has been set but not yet answered is re-sent unchanged rather than
        // replaced; a reconnect retry takes this path while the answer is still outstanding.
        if (sdpState == SdpState.SENDING) {
            RtcLog.error(TAG, "已经创建过Offer，本次不创建，再次发送！");
            events.onLocalDescription(userId, localSdp);
            return;
        }

        RtcLog.debug(TAG, " Create OFFER");
        RtcLog.debug(TAG, streamMode == 2 ? "服务端支持大小流" : "服务端不支持大小流");
        // The tiny stream is attached at most once, and only with the feature on, server
        // streamMode 2, a non-observer user, and the stream not already on the connection.
        if (RongRTCEngine.getInstance().isTinyStreamEnabled() && streamMode == 2
                && EngineContext.RtcConfig.defaultUserType != MediaTrackKind.RongRTC_User_Observer
                && !peerConnection.containsStream(tinyStream)) {
            peerConnection.addStream(tinyStream);
        }
        isOffering = true;
        // Checked once more just before the native call, in case close started after the first
        // check.
        if (closing) {
            return;
        }
        peerConnection.createOffer(localSdpObserver, createOfferConstraints(iceRestart));
    }

    /**
     * Marks this side as the answerer, so onSetSuccess flushes the candidates after the local
     * answer is set; an answer never requests an ICE restart.
     */
    public void createAnswer() {
        if (peerConnection == null || closed) {
            return;
        }
        RtcLog.debug(TAG, " create ANSWER");
        isOffering = false;
        peerConnection.createAnswer(localSdpObserver, createOfferConstraints(false));
    }


    /**
     * Runs on the executor so it is serialized with the flush in addPendingIceCandidates: before
     * the flush it queues the candidate, afterwards it adds it directly.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !closed) {
                    if (pendingIceCandidates != null) {
                        pendingIceCandidates.add(candidate);
                    } else {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    /**
     * Filters on sdpState before applying anything: an ANSWER is taken only while our local offer
     * is SENDING, and an OFFER is refused while our own offer is still outstanding.
     */
    public void setRemoteSdp(final SessionDescription sdp) {
        if (peerConnection == null || closed || closing) {
            RtcLog.error(TAG, "blinkConnection == null，放弃本次设置");
            return;
        }

        // For example, a second ANSWER that arrives after the first one has set DONE is dropped
        // here.
        if (sdpState == SdpState.DONE && sdp.type == SessionDescription.Type.ANSWER) {
            RtcLog.error(TAG, "已经设置过一次SDP，放弃本次设置");
            return;
        }

        if (sdpState == SdpState.SENDING && sdp.type == SessionDescription.Type.OFFER) {
            RtcLog.error(TAG, "有未发送的OFFER SDP，放弃本次设置");
            return;
        }

        boolean isFirstTime = peerConnection.getRemoteDescription() == null ? true : false;
        String sdpDescription = sdp.description;

        // Remote descriptions are always rewritten, unlike local ones, which skip the rewrite
        // while local video is closed.
        sdpDescription = preferCodecInSdp(sdpDescription, EngineContext.RtcConfig.videoCodec, false, isFirstTime);

        RtcLog.debug(TAG, "Set remote SDP:" + sdp.type + "\n" + sdpDescription.toString());
        final SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
        if (closing) {
            return;
        }
        peerConnection.setRemoteDescription(remoteSdpObserver, sdpRemote);
        // DONE is set as soon as the request is issued, before onSetSuccess confirms it.
        sdpState = SdpState.DONE;
    }

    private void reportError(final String error) {
        RtcLog.error(TAG, "RongRTC connection error: " + error);
        // Errors are logged in every case, but the listener is called only while the client is not
        // closed.
        if (!closed) {
            events.onPeerConnectionError(userId, error);
        }
    }

    // Mangle SDP to prefer specified audio/video codec.
    private String preferCodecInSdp(String sdpDescription, String codec,
                                    boolean isAudio, boolean isFirstTime) {
        // Splits on CRLF. A description that uses bare LF yields a single element, so it is
        // rejoined with CRLF and split again; for example, v=0 and o=- separated by LF become two
        // lines.
        String[] lines = sdpDescription.split("\r\n");
        if (lines.length == 1) {
            String[] serverLines = sdpDescription.split("\n");
            if (serverLines.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String line : serverLines) {
                    sb.append(line).append("\r\n");
                }
                sdpDescription = sb.toString();
                lines = sdpDescription.split("\r\n");
            }
        }

        // mLineIndex ends on the last m= line of the chosen media kind, and codecRtpMap on the
        // payload type of the last matching rtpmap line.
        int mLineIndex = -1;
        String codecRtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // For codec H264 the pattern matches a=rtpmap:100 H264/90000 and captures 100; the codec
        // name goes into the pattern as written, and the match is case-sensitive.
        Pattern codecPattern = Pattern.compile(regex);
        String mediaDescription = "m=video ";

        if (isAudio) {
            mediaDescription = "m=audio ";
        }

        String candidateDescription = "a=candidate";

        // These fragments begin with CRLF, so appending one to a line adds a new SDP line once the
        // lines are joined.
        String bitRateFormatStringMin = "\r\na=fmtp:%s x-google-min-bitrate=%d;";
        String bitRateFormatStringMax = "\r\nb=AS:%d";
        String startBitRateFormatString = "x-google-start-bitrate=%d";
        String mVideoTag = "a=mid:video";
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
                continue;
            }

            if (lines[i].startsWith(mVideoTag)) {
                // Each a=mid:video line is followed by a b=AS line carrying maxBitrate; for
                // example, 1000 gives b=AS:1000.
                lines[i] = lines[i] + String.format(bitRateFormatStringMax, EngineContext.RtcConfig.maxBitrate);
            }

            if (lines[i].startsWith(candidateDescription)) {
                RtcLog.debug(TAG, lines[i]);
            }

            if (lines[i].contains("extmap:5")) {
                // Lines containing extmap:5 are blanked, and blank lines are skipped when the text
                // is rebuilt below, so that header extension disappears.
                lines[i] = "";
            }

            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);

                // Each matching rtpmap gets its own min-bitrate fmtp text naming its payload type.
                String fmtpMin = String.format(bitRateFormatStringMin, codecRtpMap, EngineContext.RtcConfig.minBitrate);
                StringBuffer sb = new StringBuffer(fmtpMin);

                // The start bitrate is the integer mean of min and max, for example min 100 and
                // max 1000 give 550. It is added only on the first negotiation, or once after
                // PingSniffer.enabled has been set, which this step clears.
                if (isFirstTime || PingSniffer.enabled) {
                    int startBitRate = (EngineContext.RtcConfig.minBitrate + EngineContext.RtcConfig.maxBitrate) / 2;
                    startBitRateFormatString = String.format(startBitRateFormatString, startBitRate);
                    sb.append(startBitRateFormatString);

                    PingSniffer.enabled = false;
                }

                // The rtpmap line gains a following line of the form a=fmtp:100
                // x-google-min-bitrate=100; with the optional start bitrate appended.
                lines[i] = lines[i] + sb.toString();
                continue;
            }
        }

        // When either anchor is missing, the lines are still rebuilt, so the bitrate and extmap
        // edits take effect anyway.
        if (mLineIndex == -1 || codecRtpMap == null) {
            StringBuilder sb = new StringBuilder();
            for (String line :
                    lines) {
                if (TextUtils.isEmpty(line)) continue;
                sb.append(line).append("\r\n");
            }

            sdpDescription = sb.toString();
        }

        if (mLineIndex == -1) {
            RtcLog.warn(TAG,
                    "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdpDescription;
        }
        if (codecRtpMap == null) {
            RtcLog.warn(TAG, "No rtpmap for " + codec);
            return sdpDescription;
        }
        RtcLog.debug(TAG, "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at "
                + lines[mLineIndex]);
        // Moves the payload type to the front of the format list: m=video 9 UDP/TLS/RTP/SAVPF 96
        // 97 100 with codec 100 becomes m=video 9 UDP/TLS/RTP/SAVPF 100 96 97. An m= line with
        // fewer than four fields is left unchanged.
        String[] origMLineParts = lines[mLineIndex].split(" ");

        if (origMLineParts.length > 3) {
            StringBuilder sb;
            sb = new StringBuilder();
            int origPartIndex = 0;
            // Format is: m=<media> <port> <proto> <fmt> ...
            sb.append(origMLineParts[origPartIndex++]).append(" ");
            sb.append(origMLineParts[origPartIndex++]).append(" ");
            sb.append(origMLineParts[origPartIndex++]).append(" ");
            sb.append(codecRtpMap);

            for (; origPartIndex < origMLineParts.length; origPartIndex++) {
                if (!origMLineParts[origPartIndex].equals(codecRtpMap)) {
                    sb.append(" ").append(origMLineParts[origPartIndex]);
                }
            }

            lines[mLineIndex] = sb.toString();
            RtcLog.debug(TAG, "Change media description: "
                    + lines[mLineIndex]);
        } else {
            RtcLog.error(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
        }

        // Rejoins the lines with CRLF terminators, skipping the blanked ones.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line :
                lines) {
            if (TextUtils.isEmpty(line)) continue;
            newSdpDescription.append(line).append("\r\n");
        }

        return newSdpDescription.toString();
    }

    private void addPendingIceCandidates() {
        // Flushed on the executor, where addRemoteIceCandidate queues them; called from the SDP
        // observer's thread, a candidate queued during the flush was lost.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs at most once per connection: clearing the queue sends any later candidate
                // straight to the connection.
                if (pendingIceCandidates != null && peerConnection != null && !closed) {
                    RtcLog.debug(TAG, "Add " + pendingIceCandidates.size() + " remote candidates");
                    for (IceCandidate candidate : pendingIceCandidates) {
                        peerConnection.addIceCandidate(candidate);
                    }
                    pendingIceCandidates = null;
                }
            }
        });
    }

    /**
     * Candidate events are moved to the executor and stream setup to the main thread; ICE
     * connection changes drive the reconnect timer, and the other state changes are only logged.
     */
    private class ConnectionObserver implements RongRTCConnection.Observer {


        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidate(userId, candidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidates(userId, candidates);
                }
            });
        }

        @Override
        public void onSignalingChange(RongRTCConnection.SignalingState newState) {
            RtcLog.debug(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(RongRTCConnection.IceConnectionState newState) {
            RtcLog.error(TAG, "IceConnectionState: " + newState);
            if (newState == RongRTCConnection.IceConnectionState.CONNECTED) {
                // CONNECTED stops pending ICE restarts and resets reconnectAttempts.
                cancelReconnectTimer();
                reconnectAttempts = 0;
            } else if (newState == RongRTCConnection.IceConnectionState.DISCONNECTED) {
                // DISCONNECTED starts the retry timer, or restarts it from zero delay if one is
                // already running; FAILED and the other states leave it alone.
                startReconnectTimer();
            } else if (newState == RongRTCConnection.IceConnectionState.FAILED) {
                // TODO ICE连接失败
            } else {
                // ignore
            }
        }

        @Override
        public void onIceGatheringChange(RongRTCConnection.IceGatheringState newState) {
            RtcLog.debug(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            RtcLog.debug(TAG, "IceConnectionReceiving changed to " + receiving);
        }


        @Override
        public void onAddStream(final MediaStream stream) {

            // Posted to the main thread, so the closed check below is made when the task runs, not
            // when the stream arrives.
            executor.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || closed) {
                        return;
                    }
                    // A stream may carry at most one audio and one video track and must have a
                    // label other than "default", because the label is taken as the sender's user
                    // id.
                    if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1
                            || "default".equals(stream.label())) {
                        reportError("Weird-looking stream: " + stream);
                        return;
                    }

                    // 当peerconnetion add stream才开始获取stats信息
                    startStatsTimer();

                    // Shadows the field, so the map entries and events below use the stream's user
                    // rather than this client's userId.
                    final String userId = stream.label();
                    RtcLog.debug(TAG, "onAddStream!! start userId == " + userId);
                    if (stream.audioTracks.size() == 1) {
                        AudioTrack remoteAudioTrack = stream.audioTracks.get(0);
                        String trackId = remoteAudioTrack.id();
                        // 状态上报时用来区分不同的音频流对应的用户
                        synchronized (trackUserMap) {
                            trackUserMap.put(trackId, userId);
                        }
                    }
                    if (EngineContext.getInstance() != null && EngineContext.getInstance().getRemoteStreamListener() != null) {
                        EngineContext.getInstance().getRemoteStreamListener().onStreamAdded(userId);
                    }

                    // onIceConnected is reported once for each added stream, with that stream's
                    // user id.
                    events.onIceConnected(userId);

                    if (stream.videoTracks.size() == 1) {
                        VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
                        synchronized (trackUserMap) {
                            trackUserMap.put(remoteVideoTrack.id(), userId);
                        }
                        RtcLog.debug(TAG, "onAddStream!!  videoTrack == " + remoteVideoTrack);
                        // The single video track is handed to the view manager, keyed by the
                        // stream's user id.
                        VideoViewManager.getInstance().setVideoTrack(userId, remoteVideoTrack);
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            // Runs on the calling thread, unlike onAddStream. Only the first track of each kind is
            // unmapped, which matches the single tracks that onAddStream stored.
            synchronized (trackUserMap) {
                if (stream.audioTracks.size() != 0) {
                    trackUserMap.remove(stream.audioTracks.get(0).id());
                }
                if (stream.videoTracks.size() != 0) {
                    trackUserMap.remove(stream.videoTracks.get(0).id());
                }
            }
            final String userId = stream.label();
            RtcLog.debug(TAG, "onRemoveStream -- userId == " + userId);
            // This listener is notified synchronously, while the video-destroyed event is posted
            // to the main thread.
            if (EngineContext.getInstance().getRemoteStreamListener() != null) {
                EngineContext.getInstance().getRemoteStreamListener().onStreamRemoved(userId);
            }

            if (RongRTCEngine.getInstance().getEventListener() != null) {
                executor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        RongRTCEngine.getInstance().getEventListener().OnNotifyUserVideoDestroyed(userId);
                    }
                });
            }
        }

        @Override
        public void onDataChannel(DataChannel dc) {
            // Any incoming data channel is reported as an error.
            reportError("AppRTC doesn't use data channels, but got: " + dc.label()
                    + " anyway!");
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

        }
    }

    /**
     * 重连方案：
     * - 每10秒调一次RestartIce，最多3次
     * - 启动定时器之前先取消已有的定时器
     * - 重连3次之后重置计数并交由连接管理处理
     */
    private void startReconnectTimer() {
        try {
            if (reconnectTimer != null) {
                cancelReconnectTimer();
            }
            // The first run comes 1 s after DISCONNECTED and later runs every 10 s: restart offers
            // go out at about 1, 11 and 21 s, then at 31 s the count resets and the signal socket
            // is dropped and reconnected.
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (reconnectAttempts < 3) {
                        // Passes streamMode 1, so a retry never attaches the tiny stream.
                        createOffer(true, 1);
                        reconnectAttempts++;
                    } else {
                        cancelReconnectTimer();
                        reconnectAttempts = 0;
                        EngineContext.getInstance().getSignalClient().disconnectSocket();
                        EngineContext.getInstance().getSignalClient().reconnect();
                    }
                }
            }, 1000, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling it again has no effect; setting the field to null lets startReconnectTimer create a
     * fresh timer, including when the timer's own task cancels it.
     */
    private void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }
}
