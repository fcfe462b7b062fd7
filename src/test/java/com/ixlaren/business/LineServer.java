/*
 * Acts as the server end of one client connection for protocol tests. The constructor binds a
 * system-chosen port on loopback and starts a daemon reader thread. That thread accepts a single
 * client and turns each line into a JSONObject on a queue. next() takes from that queue and pumps
 * the Robolectric main looper while it waits. sendPlain writes raw lines and send encodes them
 * with the key. The key is shared between the reader thread and the test thread, so setKey must be
 * called before the client's encoded lines arrive.
 */
package com.ixlaren.business;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.message.coder.DecoderMessage;
import com.ixlaren.business.message.coder.EncoderMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A one-connection socket peer on 127.0.0.1 for the protocol tests: reads the client's CRLF
 * lines (plain before the key exchange, DES+Base64 after it) and writes lines back the same way.
 */
public class LineServer implements AutoCloseable {

    /**
     * Port 0 lets the system pick a free port, which port() reports; the backlog of 1 fits the
     * single accept.
     */
    final ServerSocket server;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
    /**
     * Volatile because the accept thread sets it and the test thread reads it in write and close;
     * it stays null until a client connects, so write needs a connected client first.
     */
    private volatile Socket socket;
    /**
     * While this is empty, EncoderMessage.encode returns the JSON unchanged, as ProtocolCodecTest
     * checks, so send behaves like sendPlain until setKey is called.
     */
    private volatile String key = "";

    public LineServer() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only one accept is made; a second client would never be read.
                    socket = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        line = line.trim();
                        // Blank lines and lone "." lines carry no message and are dropped before
                        // parsing.
                        if (line.isEmpty() || line.equals(".")) {
                            continue;
                        }
                        // Encoded lines are Base64, and the Base64 alphabet has no "{", so a
                        // leading brace tells plain JSON apart from a line to decode with the
                        // current key.
                        String json = line.startsWith("{") ? line : DecoderMessage.dec(line, key);
                        // A line that fails to decode or parse throws, which ends the loop through
                        // the empty catch, so later lines are no longer queued.
                        received.add(JSON.parseObject(json));
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon, a reader still blocked in readLine does not keep the test JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * The next request the client sent, within 20 s. The main looper runs meanwhile: the program
     * hands some of its steps to the main thread.
     */
    public JSONObject next() throws InterruptedException {
        // 200 polls of 100 ms each bound the wait at 20 s.
        for (int i = 0; i < 200; i++) {
            JSONObject o = received.poll(100, TimeUnit.MILLISECONDS);
            if (o != null) {
                return o;
            }
            // The looper is idled only after an empty poll; without this, client steps posted to
            // the main thread would never run and their lines would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the client sent nothing");
    }

    /** The next request of this type (others are skipped). */
    public JSONObject next(String type) throws InterruptedException {
        while (true) {
            JSONObject o = next();
            // Messages of other types are consumed and lost, not put back on the queue.
            if (type.equals(o.getString("type"))) {
                return o;
            }
        }
    }

    public void sendPlain(String json) throws Exception {
        write(json);
    }

    public void send(String json) throws Exception {
        write(EncoderMessage.encode(json, key));
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Synchronized so lines from two threads cannot interleave on the stream.
     */
    private synchronized void write(String line) throws Exception {
        OutputStream out = socket.getOutputStream();
        // Each message ends with CRLF, which the client's line reader splits on.
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws Exception {
        // The socket is null if no client ever connected, so only the server socket is closed
        // then.
        if (socket != null) {
            socket.close();
        }
        server.close();
    }
}
