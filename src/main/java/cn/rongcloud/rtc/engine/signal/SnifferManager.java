/*
 * Tests which sniffer servers are reachable and reports the results over a socket connection.
 * connect() splits the static hostPortConfig into host and port, then opens a BinClient
 * connection, optionally wrapped in a ClientCertificate built from the static inputStream. The
 * first onConnected asks the SnifferBroker for the server list, and onSnifferList runs
 * SnifferTestTask on a thread pool to UDP-probe and ping each server. The task's JSON result is
 * stored in pendingResult, and the connection is closed and reopened. The next onConnected sends
 * that result and clears it. hostPortConfig must hold "host:port" before connect is called.
 */
package cn.rongcloud.rtc.engine.signal;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageType;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;
import cn.rongcloud.rtc.engine.binstack.broker.SnifferBroker;
import cn.rongcloud.rtc.engine.binstack.broker.SnifferListener;
import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.util.PingSniffer;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferModule;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;
import cn.rongcloud.rtc.engine.binstack.json.parser.JsonManager;
import cn.rongcloud.rtc.engine.binstack.socket.worker.ClientCertificate;
import cn.rongcloud.rtc.engine.binstack.socket.worker.MessageListener;
import cn.rongcloud.rtc.engine.binstack.socket.worker.SocketCallback;
import cn.rongcloud.rtc.engine.binstack.socket.worker.TaskDispatcher;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SnifferManager implements SnifferListener, SocketCallback, MessageListener {

    //ClientCertificate params.
    public static InputStream inputStream = null;

    //Host:Port
    public static String hostPortConfig = "";
    /**
     * These static fields are shared by all instances; parseHostPort writes them, and connect and
     * publishResult read them.
     */
    private static String host = "";
    private static int port = 0;
    public BinClient connectionManager = BinClient.getAltInstance();
    private SnifferBroker client;
    /**
     * Holds the serialized results between publishResult and the next onConnected; when it is
     * empty, onConnected requests the server list instead.
     */
    private String pendingResult;
    /**
     * The certificate wrapper is built once from inputStream and reused on later connects, and it
     * is cleared whenever inputStream is null so the connection is made without it.
     */
    ClientCertificate connection;

    public SnifferManager() {
        createClient();
    }

    /**
     * Creates the sniffer broker
     */
    private void createClient() {
        client = new SnifferBroker(this);
    }

    /**
     * Host:Port - >Host & Port
     */
    private void parseHostPort() {
        // A value such as "name:8080" gives host "name" and port 8080. A missing colon or a
        // non-numeric port throws, and connect catches the exception.
        String hostPort[] = hostPortConfig.split(":");
        host = hostPort[0];
        port = Integer.valueOf(hostPort[1]);
    }

    /**
     * connect
     */
    public void connect() {
        try {
            parseHostPort();
            if (connectionManager == null) {
                connectionManager = BinClient.getAltInstance();
            }
            // Connects only when not already connected and a host is set, so repeated calls made
            // while connected do nothing.
            if (!connectionManager.isConnected() && !TextUtils.isEmpty(host)) {
                try {
                    if (null == connection && null != inputStream) {
                        connection = new ClientCertificate(null, inputStream, "", "");
                    }
                    if (null == inputStream) {
                        connection = null;
                    }
                    // This manager is passed for both listener arguments, so onMessage and the
                    // socket callbacks below run on this object.
                    connectionManager.connect(host, port, this, this, connection);
                    RtcLog.info("SignalSnifferManager", "Snifferserverlist: do Connect.... Host: " + host + " Port: " + port);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(BinMessage message) {
        // Incoming requests are answered with OK, and every other message is treated as a response
        // to one of this side's requests.
        if (message.isMessageType(MessageType.CinRequest)) {
            handleRequest(message.toRequest());
        } else {
            handleResponse(message.toResponse());
        }
    }

    private void requestList() {
        client.getSnifferList();
    }

    @Override
    public void onConnected() {
        RtcLog.info("SignalSnifferManager","Sniffer Socket Connected....");
        // The same callback serves both connections: the first one requests the list, and the
        // reconnect made by publishResult reports the pending result.
        if (TextUtils.isEmpty(pendingResult)) {
            requestList();
        } else {
            if (client == null) {
                createClient();
            }
            client.reportSniffer(pendingResult, "1");
            // Clearing the result ensures it is sent only once, so a later connection requests the
            // list again.
            pendingResult = "";
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onClosed() {
        RtcLog.warn("SignalSnifferManager","Sniffer Socket Failed!!!!");
    }

    @Override
    public void onDataSent(int size) {

    }

    private void handleResponse(BinResponse response) {
        try {
            if (connectionManager.getConnection().getHandlerThread() != null) {
                // The response key finds the transaction of the original request, TaskDispatcher
                // routes the response, and the transaction is then finished; any exception is
                // printed and dropped.
                BinTransaction tx = connectionManager.getConnection().getHandlerThread().getTransaction(response.getKey());
                TaskDispatcher.dispatch(response, tx);
                tx.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleRequest(BinRequest request) {
        try {
            // Creates a transaction for the incoming request only to acknowledge it with OK.
            BinTransaction tx = connectionManager.getConnection().getHandlerThread().createTransaction(request, null);
            tx.getRequest().reset();
            tx.sendResponse(ResponseCodes.OK);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sniffer  server list
     *
     * @param list -  <SnifferNotifyModule>List
     */
    @Override
    public void onSnifferList(List<SnifferNotifyModule> list) {
        // The thread pool executor keeps the blocking probes and pings off the calling thread, and
        // they do not queue behind other AsyncTasks on the default serial executor.
        new SnifferTestTask(list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * UDP probe Server  is   Alive ? True - Y   False - N
     */
    private boolean probeServer(SnifferNotifyModule notifyModule) {
        boolean result = false;
        String resultReceive;
        DatagramSocket ds = null;
        byte[] buf;
        try {
            try {
                ds = new DatagramSocket();
                JSONObject jsonObject = new JSONObject();
                // Sends the JSON {"type":1,"key":""} as one datagram to the server's IP and Port;
                // the server counts as alive only if its reply parses as JSON with code 0.
                jsonObject.put("type", 1);
                jsonObject.put("key", "");

                buf = jsonObject.toString().getBytes();
                DatagramPacket dp = new DatagramPacket(buf, buf.length, InetAddress.getByName(notifyModule.IP), Integer.valueOf(notifyModule.Port));
                // Without this timeout, receive would block until a reply arrived. With it, a
                // silent server throws after 1000 ms and the result stays false.
                ds.setSoTimeout(1000);  // 1s
                ds.send(dp);

                // Only the first 1024 bytes of a reply fit in the buffer, and any longer reply is
                // truncated before parsing.
                byte[] bufReceive = new byte[1024];
                DatagramPacket dpReceive = new DatagramPacket(bufReceive, bufReceive.length);
                ds.receive(dpReceive);
                RtcLog.debug("Sniffer UDPTest....Host: " + dpReceive.getAddress().getHostAddress() + " Port: " + dpReceive.getPort());
                resultReceive = new String(dpReceive.getData(), 0, dpReceive.getLength());
                if (!TextUtils.isEmpty(resultReceive)) {
                    JSONObject replyJson = new JSONObject(resultReceive);
                    int code = replyJson.getInt("code");
                    if (code == 0) {
                        result = true;
                        RtcLog.debug("Sniffer UDPTest : Result OK !");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The socket is closed on every path, including timeouts and lookup failures.
            if (ds != null) {
                ds.close();
            }
        }
        RtcLog.debug("Sniffer UDPTest....Result: " + result);
        return result;
    }

    private class SnifferTestTask extends AsyncTask<String, String, String> {
        List<SnifferNotifyModule> modules;

        public SnifferTestTask(List<SnifferNotifyModule> list) {
            modules = list;
        }

        @Override
        protected String doInBackground(String... strings) {
            return buildResult(strings);
        }

        protected String buildResult(String... uri) {
            List<SnifferModule> result = new ArrayList<>();
            for (int i = 0; i < modules.size(); i++) {
                SnifferNotifyModule module = modules.get(i);
                boolean isPortOK = true;
                // An empty or "0" port skips the UDP probe and counts as reachable. For example, a
                // server whose JSON lacked Port is parsed as "" and pinged directly, while Port
                // "3478" with no reply is dropped.
                if (!TextUtils.isEmpty(module.Port) && !"0".equals(module.Port)) {    // Port is Valid -> UDP Test
                    isPortOK = probeServer(module);
                }
                if (isPortOK) {
                    // Servers that pass are pinged with their Interval, Count and PayloadSize
                    // strings, and only they appear in the report.
                    SnifferModule snifferModule = PingSniffer.ping(module.IP, module.Interval, module.Count, module.PayloadSize);
                    result.add(snifferModule);
                }
            }
            // When no server passes, the result is "[]", which is non-empty, so publishResult
            // still reconnects to report it; "" comes back only if serialization threw.
            return JsonManager.snifferModuleListToJson(result);
        }

        @Override
        protected void onPostExecute(String s) {
            // AsyncTask calls onPostExecute on the main thread after doInBackground returns.
            publishResult(s);
        }

        /**
         * Publish Sniffer  Result...
         */
        protected void publishResult(String response) {
            if (!response.isEmpty()) {
                try {
                    // The current connection is torn down first so that a fresh connect is made,
                    // and its onConnected then sends the result.
                    if (connectionManager.getConnection() != null) {
                        connectionManager.getConnection().close();
                        connectionManager.disconnect(true);
                    }
                    // pendingResult must be set before connecting, or onConnected would request
                    // the list again instead of reporting.
                    pendingResult = response;
                    connectionManager = BinClient.getAltInstance();
                    // This reuses the host and port parsed by an earlier connect and, unlike
                    // connect(), does not check isConnected first.
                    if (!TextUtils.isEmpty(host)) {
                        try {
                            if (null == connection && null != inputStream) {
                                connection = new ClientCertificate(null, inputStream, "", "");
                            }
                            if (null == inputStream) {
                                connection = null;
                            }
                            connectionManager.connect(host, port, SnifferManager.this, SnifferManager.this, connection);
                            RtcLog.info("SignalSnifferManager", "Snifferserverlist: do Connect..onPostExecute.. Host: " + host + " Port: " + port);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
