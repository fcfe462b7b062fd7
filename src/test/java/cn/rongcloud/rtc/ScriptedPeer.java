/*
 * Connects to a local port as a second call participant and speaks the binary signalling protocol
 * by hand. The constructor opens the socket and starts a reader thread. The test thread builds
 * requests with request() and writes them with send(). await() takes decoded messages off the
 * shared received queue. The reader acknowledges each incoming request with an OK response
 * carrying the request's SEQ before queuing it, so the test never answers requests itself.
 */
package cn.rongcloud.rtc;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinBody;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinField;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageParser;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageType;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;

/** The other side of a call, played by the test over the wire protocol (one engine per JVM). */
public class ScriptedPeer implements AutoCloseable {
    final String userId;
    private final Socket socket;
    /**
     * Sequence numbers for outgoing requests start at 1, and getAndIncrement keeps them distinct
     * even when more than one thread calls request().
     */
    private final AtomicLong seq = new AtomicLong(1);
    /**
     * Only the reader thread fills this and only await drains it; it holds every decoded message,
     * requests included, in arrival order.
     */
    final BlockingQueue<BinMessage> received = new LinkedBlockingQueue<>();

    public ScriptedPeer(String userId, int port) throws IOException {
        this.userId = userId;
        socket = new Socket("127.0.0.1", port);
        Thread reader = new Thread(() -> {
            // One parser serves the whole connection and is created outside the read loop, so a
            // message split across reads is completed by later reads.
            MessageParser parser = new MessageParser();
            byte[] buf = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                // The loop ends when the stream reports end of input; closing the socket makes the
                // blocked read throw, and the empty catch turns that into a quiet thread exit.
                while ((n = in.read(buf)) > 0) {
                    for (BinMessage m : parser.parse(buf, n)) {
                        if (m.isMessageType(MessageType.CinRequest)) {
                            BinResponse ok = new BinResponse(ResponseCodes.OK);
                            // The acknowledgement echoes the request's SEQ so the other side can
                            // match it to its transaction.
                            ok.addField(new BinField(BinMessage.SEQ, m.getField(BinMessage.SEQ).getLong()));
                            send(ok);
                        }
                        received.add(m);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive if a test never closes the peer.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Synchronized because the reader thread's acknowledgements and the test thread's requests
     * share one output stream, and their bytes must not interleave.
     */
    synchronized void send(BinMessage m) {
        try {
            socket.getOutputStream().write(m.getBytes());
        } catch (IOException e) {
            // Write failures surface as unchecked exceptions, so callers need not declare
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    BinRequest request(int method, long event) {
        BinRequest r = new BinRequest((byte) method);
        // A negative event adds no field 13: exchange passes -1 and gets none, join passes 4 and
        // gets one.
        if (event >= 0) {
            r.addField(new BinField((byte) 13, event));
        }
        r.addField(new BinField(BinMessage.SEQ, seq.getAndIncrement()));
        return r;
    }

    public void join(String token, String channel) {
        join(token, channel, 1L);
    }

    /** talkType 0 joins with the camera closed (audio only), 1 with audio and video. */
    public void join(String token, String channel, long talkType) {
        BinRequest r = request(3, 4);
        // The user id goes upper-cased into the join request but unchanged into exchange and the
        // SDP.
        r.addField(new BinField((byte) 29, userId.toUpperCase()));
        r.addField(new BinField((byte) 18, channel));
        r.addField(new BinField((byte) 10, 1L));
        r.addField(new BinField((byte) 22, talkType));
        r.addBody(new BinBody(token));
        send(r);
    }

    public void exchange(String channel, String to, long kind, String body) {
        BinRequest r = request(2, -1);
        r.addField(new BinField((byte) 10, kind));
        r.addField(new BinField((byte) 18, channel));
        r.addField(new BinField((byte) 1, userId));
        r.addField(new BinField((byte) 2, to));
        r.addBody(new BinBody(body));
        send(r);
    }

    /** Answers the next offer as a peer's engine would: with its own streams and a host candidate. */
    public void answerOffer(String channel) throws Exception {
        BinMessage offer;
        do {
            // Each await call has its own 10 s window, and method 2 messages whose type is not 1
            // are consumed and dropped here.
            offer = await(2, -1);
        } while (offer.type.getLong() != 1L);
        String from = offer.from.getString();
        String sdp = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=rtpmap:111 opus/48000/2\r\n"
                + "a=ssrc:1 msid:" + userId + " " + userId + "a1\r\n";
        // The answer (kind 2) and then the candidate (kind 3) go back to whoever sent the offer.
        exchange(channel, from, 2, new JSONObject().put("type", "answer").put("sdp", sdp).toString());
        exchange(channel, from, 3, new JSONObject().put("type", "candidate").put("label", 0).put("id", "audio")
                .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40002 typ host").toString());
    }

    /** The next message of this method (and event, for -1 any), skipping others; fails after 10 s. */
    public BinMessage await(int method, long event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            BinMessage m = received.poll(100, TimeUnit.MILLISECONDS);
            // getMethod is masked to 0..255 so a byte method compares correctly with the int
            // argument; with event -1, messages with or without an event both match.
            if (m != null && (m.getMethod() & 0xFF) == method
                    && (event < 0 || (m.event != null && m.event.getLong() == event))) {
                // Messages that did not match were already taken off the queue and are lost to
                // later await calls.
                return m;
            }
        }
        // Thrown as AssertionError so JUnit reports a timeout as a test failure.
        throw new AssertionError(userId + " got no message " + method + "/" + event);
    }

    @Override
    public void close() throws IOException {
        // Closing the socket also ends the reader thread through its IOException.
        socket.close();
    }
}
