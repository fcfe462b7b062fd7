// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A peer connection without a network: offers and answers are SDP text listing the local streams
 * and their tracks, the one local candidate is a host candidate on 127.0.0.1, and the connection
 * counts as connected once both descriptions and a remote candidate are set. Then each stream of
 * the remote description is added, labelled as the remote side labelled it.
 */
public class RongRTCConnection {

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum TcpCandidatePolicy {ENABLED, DISABLED}

    public enum BundlePolicy {BALANCED, MAXBUNDLE, MAXCOMPAT}

    public enum RtcpMuxPolicy {NEGOTIATE, REQUIRE}

    public enum ContinualGatheringPolicy {GATHER_ONCE, GATHER_CONTINUALLY}

    public enum KeyType {RSA, ECDSA}

    public enum ExternalEncryptType {ExternalEncryptNone, ExternalEncryptFileXor}

    public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED}

    public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

    public enum IceGatheringState {NEW, GATHERING, COMPLETE}

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public String encryptFilePath;
        public ExternalEncryptType externalEncryptType = ExternalEncryptType.ExternalEncryptNone;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final AtomicInteger nextSsrc = new AtomicInteger(1000);
    private static final AtomicInteger nextPort = new AtomicInteger(50000);

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final ExecutorService signalingThread;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final Map<MediaStreamTrack, Integer> ssrcs = new LinkedHashMap<>();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private int remoteCandidates;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private volatile boolean disposed;

    RongRTCConnection(RTCConfiguration configuration, Observer observer, ExecutorService signalingThread) {
        this.configuration = configuration;
        this.observer = observer;
        this.signalingThread = signalingThread;
    }

    /**
     * Tasks run on the given executor and are dropped once dispose has run or the executor refuses
     * them; WebRTC calls back from its own native signaling thread.
     */
    private void post(Runnable task) {
        try {
            signalingThread.execute(() -> {
                if (!disposed) {
                    task.run();
                }
            });
        } catch (RejectedExecutionException e) {
            // the factory is gone
        }
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (stream == null || localStreams.contains(stream)) {
            return false;
        }
        localStreams.add(stream);
        return true;
    }

    public synchronized void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public synchronized boolean containsStream(MediaStream stream) {
        return localStreams.contains(stream);
    }

    /**
     * The constraints are ignored; the offer lists the local streams with a fixed codec list, not
     * what the device supports.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp()));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            boolean first = localDescription == null;
            localDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            if (first) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("audio", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + nextPort.getAndIncrement() + " typ host generation 0"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            update();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            update();
        });
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    /**
     * The candidate is ignored and true is always returned; only the count matters.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        post(() -> {
            remoteCandidates++;
            update();
        });
        return true;
    }

    /** Connects once both sides are described and a path is known; then matches the remote streams. */
    private void update() {
        // Jumps from CHECKING to CONNECTED with no connectivity checks: e.g. remote offer, local
        // answer, then one addIceCandidate connects.
        if (localDescription == null || remoteDescription == null || remoteCandidates == 0) {
            return;
        }
        if (iceState != IceConnectionState.CONNECTED) {
            iceState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(iceState);
            iceState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(iceState);
            observer.onIceConnectionReceivingChange(true);
        }
        Map<String, MediaStream> described = parseStreams(remoteDescription.description);
        for (String label : new ArrayList<>(remoteStreams.keySet())) {
            if (!described.containsKey(label)) {
                observer.onRemoveStream(remoteStreams.remove(label));
            }
        }
        for (Map.Entry<String, MediaStream> e : described.entrySet()) {
            if (!remoteStreams.containsKey(e.getKey())) {
                remoteStreams.put(e.getKey(), e.getValue());
                observer.onAddStream(e.getValue());
            }
        }
    }

    private synchronized String buildSdp() {
        StringBuilder audio = new StringBuilder();
        StringBuilder video = new StringBuilder();
        StringBuilder labels = new StringBuilder();
        for (MediaStream s : localStreams) {
            labels.append(' ').append(s.label());
            for (AudioTrack t : s.audioTracks) {
                audio.append("a=ssrc:").append(ssrcOf(t)).append(" msid:").append(s.label()).append(' ').append(t.id()).append("\r\n");
            }
            for (VideoTrack t : s.videoTracks) {
                video.append("a=ssrc:").append(ssrcOf(t)).append(" msid:").append(s.label()).append(' ').append(t.id()).append("\r\n");
            }
        }
        return "v=0\r\n"
                + "o=- " + System.identityHashCode(this) + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "a=group:BUNDLE audio video\r\n"
                + "a=msid-semantic: WMS" + labels + "\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111 103\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "a=mid:audio\r\n"
                + "a=rtpmap:111 opus/48000/2\r\n"
                + "a=rtpmap:103 ISAC/16000\r\n"
                + audio
                + "m=video 9 UDP/TLS/RTP/SAVPF 96 100\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "a=mid:video\r\n"
                + "a=rtpmap:96 VP8/90000\r\n"
                + "a=rtpmap:100 H264/90000\r\n"
                + video;
    }

    /**
     * SSRCs come from one counter shared by all connections, starting at 1000, fixed per track;
     * WebRTC picks random ones.
     */
    private int ssrcOf(MediaStreamTrack track) {
        Integer ssrc = ssrcs.get(track);
        if (ssrc == null) {
            ssrc = nextSsrc.getAndIncrement();
            ssrcs.put(track, ssrc);
        }
        return ssrc;
    }

    /** The streams an SDP lists: label to a stream holding its tracks. Remote video shows blue. */
    private static Map<String, MediaStream> parseStreams(String sdp) {
        Map<String, MediaStream> streams = new LinkedHashMap<>();
        String section = "";
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                section = line.substring(2).split(" ")[0];
            } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                String[] parts = line.substring(line.indexOf(" msid:") + 6).trim().split(" ");
                if (parts.length < 2) {
                    continue;
                }
                MediaStream stream = streams.get(parts[0]);
                if (stream == null) {
                    stream = new MediaStream(parts[0]);
                    streams.put(parts[0], stream);
                }
                if ("audio".equals(section)) {
                    stream.addTrack(new AudioTrack(parts[1]));
                } else if ("video".equals(section)) {
                    stream.addTrack(new VideoTrack(parts[1], 0xFF1565C0));
                }
            }
        }
        return streams;
    }

    /** Audio levels and packet counts of the tracks sent and received. */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        if (disposed) {
            return false;
        }
        // Fixed numbers, not measured ones: sent audio shows level 1000 if the track is enabled
        // and 0 if not, and every track shows 50 packets, none lost.
        post(() -> {
            List<StatsReport> reports = new ArrayList<>();
            double now = System.currentTimeMillis();
            synchronized (this) {
                for (MediaStream s : localStreams) {
                    for (AudioTrack t : s.audioTracks) {
                        reports.add(new StatsReport("ssrc_" + ssrcOf(t) + "_send", "ssrc", now, new StatsReport.Value[]{
                                new StatsReport.Value("googTrackId", t.id()),
                                new StatsReport.Value("audioInputLevel", t.enabled() ? "1000" : "0"),
                                new StatsReport.Value("packetsSent", "50"),
                                new StatsReport.Value("packetsLost", "0")}));
                    }
                }
            }
            for (MediaStream s : remoteStreams.values()) {
                for (AudioTrack t : s.audioTracks) {
                    reports.add(new StatsReport("ssrc_" + t.id() + "_recv", "ssrc", now, new StatsReport.Value[]{
                            new StatsReport.Value("googTrackId", t.id()),
                            new StatsReport.Value("audioOutputLevel", "1000"),
                            new StatsReport.Value("packetsReceived", "50"),
                            new StatsReport.Value("packetsLost", "0")}));
                }
            }
            statsObserver.onComplete(reports.toArray(new StatsReport[0]));
        });
        return true;
    }

    /**
     * Only skips queued tasks and sets the state, with no observer callback; WebRTC's dispose
     * closes and frees the native connection.
     */
    public void dispose() {
        disposed = true;
        iceState = IceConnectionState.CLOSED;
    }
}
