/*
 * Runs one client connection, either as TLS over a blocking SSLSocket (when a certificate is
 * given) or as plain TCP over a non-blocking SocketChannel with a Selector. connect stores the
 * address and starts this thread; run connects, starts the SendThread and then receives data, in
 * the select loop for plain TCP or on a separate read thread for TLS. Received bytes go through
 * one MessageParser, and each parsed message goes to the MessageListener. Outgoing transactions
 * wait in the SendThread queue, which calls send on its own thread; send and close are
 * synchronized on this object. The connected and connecting flags pick what close tears down and
 * whether it reports onDisconnected or onClosed.
 */
package cn.rongcloud.rtc.engine.binstack.socket.worker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.TransactionThread;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageParser;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;

public class BinSocketThread extends Thread implements BinSocket {

    /**
     * Reader for TLS mode, created by startReadThread; at most one is alive at a time.
     */
    Thread readThread;
    /**
     * Pinned server certificate, loaded on the first checkServerTrusted call from
     * certificateHolder and reused afterwards.
     */
    private X509Certificate serverCertificate;

    private int port;
    private SSLSocket sslSocket;

    private SocketChannel socketChannel;
    private Selector selector;
    private String host;
    /**
     * True from a finished connect until close; writeSsl and the TLS branch of send depend on it.
     */
    private boolean connected;

    private MessageParser parser;
    private SocketCallback callback;
    private SendThread sendThread;
    private TransactionThread handlerThread;
    private MessageListener receiveListener;

    private boolean connecting;
    private boolean pending;

    private ClientCertificate certificateHolder;
    /**
     * Fixed in the constructor: a non-null certificate selects TLS, and null selects plain TCP.
     */
    private Boolean sslEnabled;


    /**
     * Prepares a BinSocket thread to make a connection to the server. The thread is started
     * by a call to connect to a host.
     *
     * @param callback        - socket callback used for connectivity status
     * @param _receiveHandler - listener for received messages
     * @param _certificate    - certificate for ssl certificate pinning, null for a plain connection
     */
    public BinSocketThread(SocketCallback callback, MessageListener _receiveHandler,
                           ClientCertificate _certificate) {
        this.setName("CinSocketThread");
        parser = new MessageParser();
        this.callback = callback;
        sendThread = new SendThread(this);
        // The transaction thread is started here, before any connect, and is stopped by close.
        handlerThread = new TransactionThread(this);
        handlerThread.start();
        receiveListener = _receiveHandler;
        connecting = false;
        pending = false;
        if (_certificate != null){
            certificateHolder = _certificate;
            sslEnabled = true;
        }
        else{
            sslEnabled= false;
        }
    }


    @Override
    public TransactionThread getHandlerThread() {
        return handlerThread;
    }

    @Override
    public synchronized void connect(String host, int port, int timeout) {
        RtcLog.debug("-x-x------ Socket connect : SSL : " + sslEnabled);
        if (sslEnabled) {
            this.host = host;
            this.port = port;
            connecting = true;
            try {
                startConnecting(timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            if (socketChannel == null || !(socketChannel.isConnected() || socketChannel.isConnectionPending())) {
                this.host = host;
                this.port = port;
                connecting = true;
                try {
                    startConnecting(timeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets a 10000 ms select timeout for the connect phase, then starts this thread so run() does
     * the work.
     */
    private void startConnecting(int timeout) throws IOException {
        selectTimeout = 10000;
        start();
    }

    /**
     * Select timeout in milliseconds: 10000 while connecting, so 10 seconds without a connect
     * event makes select return 0 and ends the loop; it is set to 0 after finishConnect so select
     * waits until data arrives.
     */
    private int selectTimeout = 0;


    /**
     * Builds a TLS context that only accepts a valid server certificate equal to the pinned one.
     */
    private SSLContext createSslContext()
            throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException, UnrecoverableKeyException, KeyManagementException {

        // The server chain passes only if its first certificate is within its validity period and
        // equals the pinned certificate; X509Certificate equality compares encoded forms. Any
        // exception, such as an empty chain or a null pinned certificate, is rethrown as
        // CertificateException, so the handshake fails.
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                try {

                    certs[0].checkValidity();

                    // If getCertificate returns null, the equals check below fails and the server
                    // is rejected.
                    if(serverCertificate == null)
                        serverCertificate = certificateHolder.getCertificate();

                    if (!certs[0].equals(serverCertificate)) {
                        throw new CertificateException("Certificate not valid or trusted.");
                    }

                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

        } };

        // The TLS context takes its trust decisions from the pinning manager above.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init( null, trustAllCerts, new java.security.SecureRandom());

        return sslContext;
    }



    /**
     * Blocking TCP connect with no timeout. An SSLSocket handshakes on its first read or write, so
     * a pinning failure surfaces in the read thread or in writeSsl, and both call close. A failure
     * here calls close while connecting is still true, which reports onClosed.
     */
    private void connectSsl(){
        try {
            SSLContext sslContext = createSslContext();
            SocketFactory socketFactory = sslContext.getSocketFactory();
            sslSocket = (SSLSocket) socketFactory.createSocket();
            sslSocket.setKeepAlive(true);
            sslSocket.connect(new InetSocketAddress(host, port));
            connecting = false;
            connected = true;
            // Listeners learn of the connection before the read thread starts delivering messages.
            notifyConnected();
            startReadThread();
        }catch (Exception ex){
            ex.printStackTrace();
            close();
        }
    }


    private void startReadThread(){
        // Guards against a second reader on the same socket when connectSsl runs again from send.
        if ((readThread == null) || !readThread.isAlive()) {
            readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] readBuffer = new byte[(1024 * 16)];
                        int read;
                        // Loops until end of stream (-1). End of stream or a read exception ends
                        // the thread and calls close().
                        while ((read = sslSocket.getInputStream().read(readBuffer)) != -1) {
                            if (read > 0) {
                                // The same 16 KB array is reused, and only the first read bytes
                                // are passed to the parser.
                                LinkedList<BinMessage> list = parser.parse(readBuffer, read);
                                if (list != null) {
                                    for (BinMessage message : list)
                                        receiveListener.onMessage(message);
                                }
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Reached on end of stream or on any read error, so the connection is torn
                    // down in both cases.
                    close();
                }
            });
            readThread.start();
        }
    }


    @Override
    public void run() {
        if (sslEnabled) {
            connectSsl();
            sendThread.start();
        } else {

            try {
                selector = Selector.open();
                socketChannel = SocketChannel.open();
                // Non-blocking mode makes connect return at once, and completion is reported
                // through OP_CONNECT.
                socketChannel.configureBlocking(false);
                socketChannel.socket().setKeepAlive(false);
                // Disables Nagle's algorithm so small protocol messages are sent without delay.
                socketChannel.socket().setTcpNoDelay(true);
                // Registered before connect so the selector sees the connect event.
                socketChannel.register(selector, SelectionKey.OP_CONNECT);
                socketChannel.connect(new InetSocketAddress(host, port));

                ByteBuffer readBuffer = ByteBuffer.allocate(8192);
                int read;
                Iterator<SelectionKey> iter;
                selectLoop:
                while (selector.select(selectTimeout) > 0) {
                    iter = selector.selectedKeys().iterator();

                    while (iter.hasNext()) {
                        SelectionKey next = iter.next();
                        // Removing the key from the selected set is needed; otherwise the next
                        // select keeps reporting it.
                        iter.remove();
                        if (next.isConnectable()) {
                            if (socketChannel.isConnectionPending()) {
                                // finishConnect throws if the connection failed; the catch then
                                // calls close while connecting is true, which gives onClosed.
                                socketChannel.finishConnect();
                                // Re-registering replaces the interest set, from connect events to
                                // read events.
                                socketChannel.register(selector, SelectionKey.OP_READ);
                                selectTimeout = 0;
                                connecting = false;
                                connected = true;

                                // The sender starts before listeners are notified, so transactions
                                // queued in their callbacks can go out.
                                sendThread.start(); //Start the sending part
                                notifyConnected();
                            }
                        } else if (next.isReadable()) {
                            SocketChannel ch = (SocketChannel) next.channel();
                            // read returns -1 at end of stream and 0 when nothing arrived; either
                            // case ends the loop below.
                            read = ch.read(readBuffer);
                            if (read > 0) {
                                ((Buffer) readBuffer).flip();
                                LinkedList<BinMessage> list = parser.parse(readBuffer.array(), read);
                                if (list != null) {
                                    for (BinMessage message : list)
                                        receiveListener.onMessage(message);
                                }
                                ((Buffer) readBuffer).clear();
                            } else {
                                // nothing read or end of stream: stop selecting and close
                                break selectLoop;
                            }
                        }
                    }
                }

                // Normal loop exit: a select timeout during connect, or a read of 0 or -1 bytes.
                close();
            } catch (Exception ex) {
                ex.printStackTrace();
                close();
            }
        }
    }


    /**
     * Close
     **/
    @Override
    public synchronized void close() {
            // Both flags are cleared as they are handled, so a second close fires no callbacks.
            // Example: a failed connect has connecting true and connected false, so only onClosed
            // is called; a live connection gets onDisconnected.
            if (sslEnabled) {
                try {
                    sslSocket.close();

                    if (connected) {
                        connected = false;
                        handlerThread.close();
                        sendThread.shutdown();
                        notifyDisconnected();
                    }

                    if (connecting) {
                        connecting = false;
                        if (handlerThread != null)
                            handlerThread.close();
                        if (sendThread != null)
                            sendThread.shutdown();
                        if (callback != null)
                            callback.onClosed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                try {
                    if (connected) {
                        connected = false;
                        if (socketChannel.isOpen())
                            socketChannel.close();
                        // Closing the selector wakes a blocked select in run(), which then throws,
                        // is caught, and calls close again as a no-op.
                        if (selector.isOpen())
                            selector.close();
                        handlerThread.close();
                        sendThread.shutdown();
                        notifyDisconnected();
                    }
                    if (connecting) {
                        connecting = false;
                        if (socketChannel != null && socketChannel.isOpen())
                            socketChannel.close();
                        if (selector != null && selector.isOpen())
                            selector.close();
                        if (handlerThread != null)
                            handlerThread.close();
                        if (sendThread != null)
                            sendThread.shutdown();
                        if (callback != null)
                            callback.onClosed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    @Override
    public void queueTransaction(BinTransaction binTransaction) {
        // Queued transactions are sent only after run() has started the SendThread.
        sendThread.addTransaction(binTransaction);
    }


    @Override
    public synchronized boolean send(BinMessage message) {
        if (!sslEnabled) {
            // The EVENT field is released before the bytes are written, whatever the result of the
            // write.
            if (message.hasField(BinMessage.EVENT)) {
                message.getField(BinMessage.EVENT).release();
            }
            ByteBuffer buffer = message.getBuffer();
            int bytesTotal = 0;
            // A non-blocking write can be partial, so the loop continues until the buffer is
            // empty; it returns false as soon as the channel is not connected or a write throws.
            while (buffer.hasRemaining()) {
                if (!writeNio(buffer)) {
                    return false;
                }
            }
            // Reports the buffer's position after the full write as the sent total.
            bytesTotal += buffer.position();
            if (callback != null) {
                callback.onDataSent(bytesTotal);
            }
            return true;
        }
        else{
            if (message.hasField(BinMessage.EVENT)) {
                message.getField(BinMessage.EVENT).release();
            }
            byte[] bytes = message.getBytes();
            int bytesTotal = bytes.length;
            // In TLS mode a send on a closed connection reconnects synchronously on the calling
            // thread, normally the SendThread.
            if (sslSocket == null || !isConnected()) {
                connectSsl();
            }
            if (!writeSsl(bytes)) {
                return false;
            }
            if(callback != null){
                callback.onDataSent(bytesTotal);
            }
            return true;
        }

    }

    /**
     * Writes and flushes the whole array; any exception closes the connection and returns false.
     */
    private boolean writeSsl(byte[] outBytes){
        boolean sent = false;
        try{
            if(sslSocket != null && isConnected()){
                sslSocket.getOutputStream().write(outBytes);
                sslSocket.getOutputStream().flush();
                sent = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            close();
        }
        return sent;
    }

    /**
     * Makes one write call, which may write only part of the buffer or nothing while still
     * returning true; send loops on the remaining bytes.
     */
    private boolean writeNio(ByteBuffer message) {
        boolean sent = false;
        try {
            if (socketChannel != null && socketChannel.isConnected()) {
                socketChannel.write(message);
                sent = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
        }
        return sent;
    }

    /**
     * Notifies the callback that a connection has been established
     **/
    public void notifyConnected() {
        if (callback != null)
            callback.onConnected();
    }

    /**
     * Notifies the callback that a connection has been disconnected
     **/
    @Override
    public void notifyDisconnected() {
        if (callback != null)
            callback.onDisconnected();
    }

    @Override
    public void clearCallback() {
        // Every callback use null-checks, so after this call no status or onDataSent notifications
        // are delivered.
        this.callback = null;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
