/*
 * Runs MinaClientRuntime on its own thread against a ServerSocket on a free loopback port and
 * checks that lines pass both ways. The listener feeds a blocking queue and two latches that the
 * test thread waits on, each wait limited to five seconds. Once the socket is accepted and the
 * session has opened, a line written by the server must arrive through getMessage without its
 * "\r\n", and a line sent through the static sendMessage must be read on the socket. Closing the
 * server's socket must fire sessionClosed. The static session is closed and cleared in finally, so
 * a failed run does not leave it to the next test.
 */
package com.android.miracle.coreutillib.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.android.miracle.app.interfaces.MessageListenerInterface;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MinaClientRuntimeTest {

    /** Lines of text go both ways between the MINA client and a local server, "\r\n" delimited, UTF-8. */
    @Test
    public void exchangesLinesWithServer() throws Exception {
        // MINA calls the listener on its own I/O threads, so messages pass to the test thread
        // through a queue that the test polls with a timeout.
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        final CountDownLatch opened = new CountDownLatch(1);
        final CountDownLatch closed = new CountDownLatch(1);
        MessageListenerInterface listener = new MessageListenerInterface() {
            @Override
            public <T> void getMessage(String msg) {
                received.add(msg);
            }

            @Override
            public void getMessage(Object object) {
            }

            @Override
            public void messageSent(IoSession session, Object message) {
            }

            @Override
            public void sessionOpened(IoSession session) {
                opened.countDown();
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
            }

            @Override
            public void sessionClosed(IoSession session) {
                closed.countDown();
            }
        };
        // Port 0 lets the system choose a free port, and the backlog of 1 fits the single client.
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Without this timeout a client that never connects would leave accept blocked forever.
        server.setSoTimeout(5000);
        try {
            Thread client = new Thread(new MinaClientRuntime(RuntimeEnvironment.getApplication(), "127.0.0.1",
                    server.getLocalPort(), listener));
            client.start();
            Socket peer = server.accept();
            assertTrue(opened.await(5, TimeUnit.SECONDS));
            // The join waits up to five seconds for the client thread, and the static session must
            // be set by the time the assertion runs.
            client.join(5000);
            assertNotNull(MinaClientRuntime.session);

            OutputStream out = peer.getOutputStream();
            // Non-ASCII text encoded as UTF-8 and ended by "\r\n" checks both the decoder's
            // charset and its line delimiter.
            out.write("{\"type\":\"hello\",\"text\":\"你好\"}\r\n".getBytes("UTF-8"));
            out.flush();
            assertEquals("{\"type\":\"hello\",\"text\":\"你好\"}", received.poll(5, TimeUnit.SECONDS));

            assertTrue(MinaClientRuntime.sendMessage("ping 1"));
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
            // The read timeout must be set before readLine, so a line that never comes fails the
            // test instead of blocking it.
            peer.setSoTimeout(5000);
            assertEquals("ping 1", in.readLine());

            // Closing the server's end must be noticed by the client, which counts down the closed
            // latch.
            peer.close();
            assertTrue(closed.await(5, TimeUnit.SECONDS));
        } finally {
            server.close();
            if (MinaClientRuntime.session != null) {
                MinaClientRuntime.session.closeNow();
                MinaClientRuntime.session = null;
            }
        }
    }
}
