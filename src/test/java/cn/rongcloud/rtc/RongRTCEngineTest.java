/*
 * Drives the engine end to end under Robolectric against a local signalling server that is started
 * fresh for each test. alice is the engine under test; other members are scripted peers that send
 * and await raw binary messages. A test joins a channel, waits by polling the recorder's event
 * strings for the callbacks it expects, and checks the server's member lists and request log.
 * setUp must init the engine and attach the recorder before each test. tearDown releases media,
 * detaches the recorder and closes the server, since the engine is reached through getInstance and
 * outlives any one test.
 */
package cn.rongcloud.rtc;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.context.receiver.NetworkReceiver;
import rtcserver.RtcSignalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine against the local signalling server: one engine (alice) and one scripted peer (bob),
 * since the engine is a process-wide singleton.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongRTCEngineTest {

    private RtcSignalServer server;
    /**
     * The handler callbacks add to this list while waitFor polls it and prints it in failure
     * messages. A copy-on-write list lets those reads iterate without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Turns each callback of interest into a short string such as "joined bob BOB" or "state
     * 5005". The tests match on these exact strings.
     */
    private final RongRTCEngineEventHandler recorder = new RongRTCEngineEventHandler() {
        @Override
        public void onConnectionStateChanged(int state) {
            events.add("state " + state);
        }

        @Override
        public void onUserJoined(String userId, String userName, RongRTCEngine.MediaTrackKind type, long talkType, int share) {
            events.add("joined " + userId + " " + userName);
        }

        @Override
        public void onNotifyUserVideoCreated(String userId, String userName, RongRTCEngine.MediaTrackKind type, long talkType, int share) {
            events.add("media " + userId);
        }

        @Override
        public void onNotifyControlAudioVideoDevice(String userId, RongRTCEngine.DeviceType type, boolean isOpen) {
            events.add("device " + userId + " " + type + " " + isOpen);
        }

        @Override
        public void onUserLeft(String userId) {
            events.add("left " + userId);
        }

        @Override
        public void onLeaveComplete(boolean success) {
            events.add("leave " + success);
        }
    };

    @Before
    public void setUp() throws Exception {
        // getPort reports the port the server actually listens on. It feeds both the engine's
        // address and each scripted peer.
        server = new RtcSignalServer(0, 0);
        server.start();
        // engineMode is set before init on every run, so a test that changes it does not affect
        // the next one.
        EngineContext.RtcConfig.engineMode = "0";
        RongRTCEngine.init(RuntimeEnvironment.getApplication(), "tcp://127.0.0.1:" + server.getPort());
        RongRTCEngine.getInstance().setEventHandler(recorder);
    }

    @After
    public void tearDown() {
        // Detaching the recorder keeps late callbacks from a finished test out of the next test's
        // events.
        RongRTCEngine.getInstance().releaseMedia();
        RongRTCEngine.getInstance().setEventHandler(null);
        server.close();
    }

    /**
     * Gets a token by POSTing a form with the uid and a fixed appid to the server's token URL, and
     * returns the response body unchanged.
     */
    private String token(String uid) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getTokenUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=" + uid + "&appid=test").getBytes());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Each pass advances the main looper by 10 ms so that posted callbacks run, then sleeps so
     * that other threads can progress. The final assert checks the condition once more and prints
     * every event recorded so far.
     */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 20 s at most, by time: a loaded 2-core CI is slow
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(25);
        }
        assertTrue(what + " in " + events, condition.getAsBoolean());
    }

    /**
     * A minimal SDP with one opus audio line and one H264 video line. Both ssrc lines carry the
     * label as msid, so sdp("bob") announces streams named after bob.
     */
    private static String sdp(String label) {
        return "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=rtpmap:111 opus/48000/2\r\n"
                + "a=ssrc:1 msid:" + label + " " + label + "a1\r\nm=video 9 UDP/TLS/RTP/SAVPF 100\r\na=mid:video\r\n"
                + "a=rtpmap:100 H264/90000\r\na=ssrc:2 msid:" + label + " " + label + "v1\r\n";
    }

    @Test
    public void callJoinsExchangesMediaSignalsDevicesAndLeaves() throws Exception {
        // The first request the server logs must be alice's join, and she must be the only member.
        RongRTCEngine.getInstance().joinChannel("alice", "Alice", token("alice"), "call-1");
        waitFor("joined", () -> events.contains("state 5005"));
        assertEquals(List.of("alice"), server.members("call-1"));
        assertTrue(server.log.get(0).startsWith("18/1"));

        try (ScriptedPeer bob = new ScriptedPeer("bob", server.getPort())) {
            bob.join(token("bob"), "call-1");
            // The reply to bob's join lists the members already present, as JSON: only alice, with
            // her name and zero screen sharing.
            BinMessage reply = bob.await(0x80, -1);
            assertEquals("[{\"userId\":\"alice\",\"type\":1,\"talktype\":1,\"screenSharingStatus\":0,\"userName\":\"Alice\"}]",
                    reply.getBody().getString());
            waitFor("alice told of bob", () -> events.contains("joined bob BOB"));

            // the server asked alice to offer to bob
            BinMessage offer = bob.await(2, -1);
            // The offer is type 1 with a JSON body of type "offer", and its SDP names alice's
            // streams. It is followed by a type 3 candidate on the loopback address.
            assertEquals(1L, offer.type.getLong());
            assertEquals("alice", offer.from.getString());
            JSONObject offerJson = new JSONObject(offer.getBody().getString());
            assertEquals("offer", offerJson.getString("type"));
            assertTrue(offerJson.getString("sdp").contains("msid:alice"));
            BinMessage candidate = bob.await(2, -1);
            assertEquals(3L, candidate.type.getLong());
            assertTrue(candidate.getBody().getString().contains("127.0.0.1"));

            // bob answers with type 2 and his own SDP, then sends a type 3 candidate. alice should
            // then report bob's media.
            bob.exchange("call-1", "alice", 2, new JSONObject().put("type", "answer").put("sdp", sdp("bob")).toString());
            bob.exchange("call-1", "alice", 3, new JSONObject().put("type", "candidate").put("label", 0).put("id", "audio")
                    .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host").toString());
            waitFor("bob's media", () -> events.contains("media bob"));

            // Closing alice's video must reach bob as a message that names alice in field -5 and
            // carries 0 in field 22.
            RongRTCEngine.getInstance().closeLocalVideo(true);
            BinMessage talk = bob.await(4, 7);
            assertEquals("alice", talk.getField((byte) -5).getString());
            assertEquals(0L, talk.getField((byte) 22).getLong());
            assertEquals(1L, talk.type.getLong());

            // bob sends action 0 for device 2. alice is expected to report this as bob's
            // microphone closed.
            BinMessageHelper.talkType(bob, "call-1", 0, 2);
            waitFor("bob's mic closed", () -> events.contains("device bob Microphone false"));
        }
        // bob's socket is gone: the server counts it as a leave
        waitFor("bob left", () -> events.contains("left bob"));

        // alice's leave must succeed, be logged as "3/2 alice", and empty the channel.
        RongRTCEngine.getInstance().leaveChannel();
        waitFor("left", () -> events.contains("leave true"));
        assertTrue(server.log.contains("3/2 alice"));
        assertEquals(List.of(), server.members("call-1"));
    }

    /** Answers alice's offer as the peer would: its own streams and a candidate. */
    private static void answerAlice(ScriptedPeer peer) throws Exception {
        // Waits for alice's offer, then answers it with the peer's own SDP and a candidate. The
        // channel is fixed to "call-3", so only the group test can use this helper.
        BinMessage offer = peer.await(2, -1);
        assertEquals(1L, offer.type.getLong());
        peer.exchange("call-3", "alice", 2, new JSONObject().put("type", "answer").put("sdp", sdp(peer.userId)).toString());
        peer.exchange("call-3", "alice", 3, new JSONObject().put("type", "candidate").put("label", 0).put("id", "audio")
                .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40001 typ host").toString());
    }

    @Test
    public void groupCallConnectsEveryPairAndCountsDropAsLeave() throws Exception {
        RongRTCEngine.getInstance().joinChannel("alice", "Alice", token("alice"), "call-3");
        waitFor("joined", () -> events.contains("state 5005"));
        try (ScriptedPeer bob = new ScriptedPeer("bob", server.getPort());
             ScriptedPeer carol = new ScriptedPeer("carol", server.getPort())) {
            bob.join(token("bob"), "call-3");
            answerAlice(bob);
            carol.join(token("carol"), "call-3");
            // carol's join reply must list both alice and bob.
            BinMessage members = carol.await(0x80, -1);
            assertTrue(members.getBody().getString().contains("\"alice\"") && members.getBody().getString().contains("\"bob\""));
            // every member already in the channel is asked to offer to the newcomer
            BinMessage offerRequest = bob.await(4, 3);
            assertEquals("carol", offerRequest.getField((byte) -5).getString());
            // alice also offers to carol, so both peers' media must reach alice.
            answerAlice(carol);
            waitFor("media of both", () -> events.contains("media bob") && events.contains("media carol"));

            // carol's socket is closed without a leave request. alice must still report her as
            // left, bob must get a message naming her, and the server's list must keep only alice
            // and bob.
            carol.close();
            waitFor("carol left", () -> events.contains("left carol"));
            BinMessage left = bob.await(4, 2);
            assertEquals("carol", left.getField((byte) -5).getString());
            assertEquals(List.of("alice", "bob"), server.members("call-3"));
        }
        RongRTCEngine.getInstance().leaveChannel();
        waitFor("left", () -> events.contains("leave true"));
    }

    @Test
    public void relayPeerWhoLeavesBeforeOfferingIsReportedLeft() throws Exception {
        // Sets engineMode to "1" before alice joins, unlike the "0" from setUp.
        EngineContext.RtcConfig.engineMode = "1";
        try (ScriptedPeer bob = new ScriptedPeer("bob", server.getPort())) {
            // bob is already in the channel when alice joins, so he is the one asked to offer to
            // her.
            bob.join(token("bob"), "call-5");
            bob.await(0x80, -1);
            RongRTCEngine.getInstance().joinChannel("alice", "Alice", token("alice"), "call-5");
            waitFor("joined", () -> events.contains("state 5005"));
            // bob is asked to offer to alice, but leaves before he does
            bob.await(4, 3);
        }
        // bob closed his socket without sending an answer, and alice must still report him as
        // left.
        waitFor("bob left", () -> events.contains("left bob"));
        RongRTCEngine.getInstance().leaveChannel();
        waitFor("left", () -> events.contains("leave true"));
    }

    @Test
    public void joinWithUnknownTokenIsRefused() throws Exception {
        // A token the server never issued must produce a state equal to ErrorCodes.FORBIDDEN and
        // never 5005, and alice must not become a member.
        RongRTCEngine.getInstance().joinChannel("alice", "Alice", "not-a-token", "call-4");
        waitFor("refused", () -> events.contains("state " + ErrorCodes.FORBIDDEN));
        assertTrue(!events.contains("state 5005"));
        assertEquals(List.of(), server.members("call-4"));
        // Leaving after a refused join must still complete with success.
        RongRTCEngine.getInstance().leaveChannel();
        waitFor("left", () -> events.contains("leave true"));
    }

    @Test
    public void unreachableServerReportsNoServerLeft() throws Exception {
        int closedPort;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        RongRTCEngine.init(RuntimeEnvironment.getApplication(), "127.0.0.1:" + closedPort);
        RongRTCEngine.getInstance().joinChannel("alice", "Alice", token("alice"), "call-2");
        // The engine must report state 6000, and the local server must have logged no request at
        // all.
        waitFor("connect failure", () -> events.contains("state 6000"));
        RongRTCEngine.getInstance().leaveChannel();
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void peerDeviceChangeAfterReleaseMediaIsReported() throws Exception {
        RongRTCEngine.getInstance().joinChannel("alice", "Alice", token("alice"), "call-6");
        waitFor("joined", () -> events.contains("state 5005"));
        try (ScriptedPeer bob = new ScriptedPeer("bob", server.getPort())) {
            bob.join(token("bob"), "call-6");
            // Waiting for alice's offer shows that the call is set up before media is released.
            bob.await(2, -1);
            RongRTCEngine.getInstance().releaseMedia();
            // Signalling must keep working after releaseMedia: bob's microphone change must still
            // reach the recorder.
            BinMessageHelper.talkType(bob, "call-6", 0, 2);
            waitFor("bob's mic closed", () -> events.contains("device bob Microphone false"));
        }
        RongRTCEngine.getInstance().leaveChannel();
        waitFor("left", () -> events.contains("leave true"));
    }

    @Test
    public void upgradeAnswerWithoutMediaReachesControlListener() throws Exception {
        // A dynamic proxy stands in for the listener, and every call records the method name with
        // its first two arguments.
        RongRTCEngine.getInstance().setControlListener((RongRTCEngine.ControlListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RongRTCEngine.ControlListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + " " + args[0] + " " + args[1]);
                    return null;
                }));
        // The answer is delivered straight to the signal listener with an empty second argument.
        // An Accept code for UpgradeToNormal must arrive as true.
        EngineContext.getInstance().getSignalListener().onNotifyAnswer("bob", "", RongRTCEngine.ActionType.UpgradeToNormal.getValue(),
                0, RongRTCEngine.ActionCode.Accept.getValue());
        waitFor("bob's upgrade answer", () -> events.contains("onNotifyAnswerUpgradeToNormal bob true"));
        // Detached so later tests don't record into this proxy.
        RongRTCEngine.getInstance().setControlListener(null);
    }

    @Test
    public void networkReceiverIsUnregisteredOnTeardown() {
        EngineContext.getInstance().registerNetworkReceiver();
        EngineContext.getInstance().unregisterReceivers();
        // Checks Robolectric's list of registered receivers: after unregisterReceivers, none may
        // be a NetworkReceiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof NetworkReceiver));
    }

    /** Builds bob's own talk-type request. */
    static class BinMessageHelper {
        /**
         * Fills field 18 with the channel, field 22 with the action (the field alice's own message
         * carried) and field 10 with the device, then sends the request.
         */
        static void talkType(ScriptedPeer peer, String channel, long action, long device) {
            cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest r = peer.request(3, 16);
            r.addField(new cn.rongcloud.rtc.engine.binstack.protocol.message.BinField((byte) 18, channel));
            r.addField(new cn.rongcloud.rtc.engine.binstack.protocol.message.BinField((byte) 22, action));
            r.addField(new cn.rongcloud.rtc.engine.binstack.protocol.message.BinField((byte) 10, device));
            peer.send(r);
        }
    }
}
