/*
 * Manages the signalling connection that a client uses to join a channel. joinChannel first needs
 * the static serverUrl set, and certStream too if a certificate is used. It splits serverUrl into
 * host and port, resolves the host to a shuffled IP list, then connects through BinClient to one
 * IP at a time. A retry timer restarts the whole join if no connection arrives in time.
 * onConnected sends device info and then the join request. Incoming requests are routed by method
 * number to SignalListener callbacks, while SDP and ICE messages are sent out on the
 * LooperExecutor thread through ExchangeBroker.
 */
package cn.rongcloud.rtc.engine.signal;

import android.os.Build;
import android.text.TextUtils;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.broker.ChannelBroker;
import cn.rongcloud.rtc.engine.binstack.broker.ChannelManageBroker;
import cn.rongcloud.rtc.engine.binstack.broker.ConfigBroker;
import cn.rongcloud.rtc.engine.binstack.broker.ExchangeBroker;
import cn.rongcloud.rtc.engine.binstack.socket.worker.ClientCertificate;
import cn.rongcloud.rtc.engine.binstack.socket.worker.MessageListener;
import cn.rongcloud.rtc.engine.binstack.socket.worker.SocketCallback;
import cn.rongcloud.rtc.engine.binstack.socket.worker.TaskDispatcher;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageType;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;
import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.util.SessionManager;
import cn.rongcloud.rtc.engine.context.EngineContext;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 信令通道管理类
 * 负责与SocketManager通信，建立信令通道
 * 接收并处理信息
 * 发送信令消息
 */
public class SignalTransferManager implements SocketCallback, MessageListener {
   
    /**
     * Static, so values read in sendClientInfo stay for later instances; only configVersion keeps
     * its default of "0" when the session store holds nothing.
     */
    private static String sdkVersion = "1.0";
    private static String configVersion = "0";
    private static String platformId = "1";
    private static String osVersion = "";
    private static String deviceModel = "";

    /**
     * Both are read only inside joinChannel and connectNextServer, so they must be set before
     * joinChannel is called.
     */
    public static InputStream certStream = null;
    public static String serverUrl = "";

    private ChannelBroker channelBroker;    //加入离开房间广播者
    private ConfigBroker deviceReporter;    //同步进入房间时的RTCConfig
    private ExchangeBroker exchangeBroker;  //协商广播者
    private ChannelManageBroker channelNotifyBroker;     //房间通知广播者

    private SignalListener signalCallback;  //传输层回调接口
    public BinClient socketManager;        //socket通道管理
    private final LooperExecutor executor;  //socket通信线程

    private String userId;
    private String channelId;
    /**
     * Static and public; sendJoinRequest turns it into the join status: true (set by reconnect)
     * sends 1, false (set by joinChannel) sends 0.
     */
    public static boolean joinStatus = false;
    private String userName;
    private String token;

    /**
     * Working list that connectNextServer consumes from the front, one IP per attempt.
     */
    private List<String> serverIps = new ArrayList<>();
    private int serverPort = 0;
    /**
     * Holds the IP most recently taken from serverIps.
     */
    private String currentServerIp = "";
    /**
     * Copy of the last successful DNS result; reconnect refills serverIps from it without a new
     * lookup.
     */
    private List<String> resolvedServerIps = new ArrayList<>();

    /**
     * Built once from certStream and reused on later connects; reset to null whenever certStream
     * is null.
     */
    ClientCertificate socketConfig;
    /**
     * Only one timer is live at a time: scheduleRetry cancels the old one before making a new one.
     */
    Timer retryTimer = null;
    int retryIndex = 0;
    /**
     * Indexed by retryIndex, which advances until the last slot and stays there: attempts wait
     * 2000, 3000, 3000, 3000 ms, then 3000 ms for every further attempt.
     */
    long[] retryDelays = {2000, 3000, 3000, 3000};

    /**
     * 构造函数
     *
     * @param signalEvents 传输层事件回调接口
     * @param executor     socket通信线程
     */
    public SignalTransferManager(SignalListener signalEvents, LooperExecutor executor) {
        this.executor = executor;
        socketManager = BinClient.getInstance();
        signalCallback = signalEvents;
        initBrokers();
        // Starts the executor loop so the runnables posted by sendSdp, sendIceCandidate and
        // disconnectSocket can run.
        executor.requestStart();
    }

    /**
     * 获取当前userId
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * 创建广播者
     */
    private void initBrokers() {
        channelBroker = new ChannelBroker(signalCallback);   // 房间消息模块
        deviceReporter = new ConfigBroker();        // RTCConfig消息模块
        exchangeBroker = new ExchangeBroker();      // 协商消息模块
        channelNotifyBroker = new ChannelManageBroker(signalCallback);
    }

    /**
     * 加入房间
     */
    public synchronized void joinChannel(String userId, String userName, String token, String channelID) {
        RtcLog.info("SignalTransferManager", "-------joinChannel-------");
        // Saved so that the retry timer can call joinChannel again with the same arguments.
        this.userId = userId;
        this.token = token;
        this.channelId = channelID;
        this.joinStatus = false;
        this.userName = userName;
        // Re-reads serverUrl and runs a fresh DNS lookup on every join, including joins started by
        // the retry timer.
        parseServerUrl();
        connectNextServer();
    }

    public synchronized void reconnect() {
        // Marks this join as a rejoin; a later timer retry calls joinChannel, which sets the flag
        // back to false.
        joinStatus = true;
        serverIps.clear();
        // Starts over from the full shuffled list, including IPs already tried.
        serverIps.addAll(resolvedServerIps);
        connectNextServer();
    }

    /**
     * 解析信令接入url
     */
    private void parseServerUrl() {
        // An empty URL logs only; serverIps is not refilled, so connectNextServer works with
        // whatever the list already holds.
        if (TextUtils.isEmpty(serverUrl)) {
            RtcLog.error("cmpServer url can not be null!");
        } else if (serverUrl.indexOf("quic://") != -1) {
            RtcLog.error("Cannot access address with \"quic\"! ");
            if(signalCallback != null){
                signalCallback.onConnectionStateChanged(50061);
            }
        } else {
            String serverHost = "";
            try {
                // A value of the form name:443 gives host "name" and port 443. Without a colon,
                // params[1] throws after the host is already set, so the lookup still runs with
                // the port left unchanged (0 on first use).
                String[] params = serverUrl.split(":");
                serverHost = params[0];
                serverPort = Integer.valueOf(params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                RtcLog.error("SignalTransferManager", "cmpServer url is in wrong format!");
            }
            // Runs a blocking name lookup on the calling thread.
            resolveServerIps(serverHost);
        }
    }

    /**
     * 解析服务器域名，得到打乱顺序后的IP列表
     */
    private void resolveServerIps(String serverHost) {
        try {
            // Cleared before the lookup, so a failed lookup leaves the list empty and
            // connectNextServer then also reports 6000.
            serverIps.clear();
            InetAddress[] addresses = InetAddress.getAllByName(serverHost);
            for (InetAddress inetAddress : addresses) {
                serverIps.add(inetAddress.getHostAddress());
                RtcLog.debug("SignalTransferManager", "serverIP：" + inetAddress.getHostAddress());
            }
            // Shuffling spreads clients across the servers; the retry order is then just list
            // order.
            Collections.shuffle(serverIps);
            resolvedServerIps.clear();
            resolvedServerIps.addAll(serverIps);
        } catch (Exception e) {
            e.printStackTrace();
            RtcLog.error("SignalTransferManager", "解析DSN失败！");
            // resolvedServerIps is left as it was, so reconnect can still use an earlier result.
            EngineContext.getInstance().getBroadcastManager().notifyEvent("event_connection_failed", 1048580, 3006);
        }
    }

    /**
     * 发起连接
     */
    private synchronized void connectNextServer() {
        try {
            // Also reached after onClosed has used up every IP, so 6000 marks the end of one pass
            // over the list.
            if (serverIps.size() == 0) {
                RtcLog.error("SignalTransferManager", "no serverIP is available");
                //没有可用的服务器地址，上报错误码6000
                EngineContext.getInstance().getBroadcastManager().notifyEvent("event_connection_failed", 1048580, 6000);
            } else {
                // Removing the IP means each failed attempt moves on to the next address.
                currentServerIp = serverIps.remove(0);
                if (socketManager == null) {
                    socketManager = BinClient.getInstance();
                }
                if (!socketManager.isConnected()) {
                    // The certificate wrapper is made only once; a new certStream set later is not
                    // picked up while socketConfig is non-null.
                    if (socketConfig == null && certStream != null) {
                        socketConfig = new ClientCertificate(null, certStream, "", "");
                    }
                    if (certStream == null) {
                        socketConfig = null;
                    }
                    // Armed before connect, so that an onConnected coming at once still finds it;
                    // it is cancelled only by onConnected or leaveChannel. If neither happens
                    // within the delay, the socket is closed and the whole join starts again.
                    scheduleRetry(retryDelays[retryIndex]);
                    // Example: the first call arms 2000 ms and moves to index 1; the fourth and
                    // later calls all use 3000 ms.
                    if (retryIndex < retryDelays.length - 1) {
                        retryIndex++;
                    }
                    // This object is passed as both socket callback and message listener, so
                    // onConnected, onClosed and onMessage come back here.
                    socketManager.connect(currentServerIp, serverPort, this, this, socketConfig);
                    RtcLog.info("SignalTransferManager", "first time to connect!  serverIP:" + currentServerIp + " serverPort: " + serverPort);
                } else {
                    // No timer is armed on this path, but an IP is still taken from the list.
                    sendJoinRequest();  // 已连接，直接发送加入房间请求
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动重连定时器，超时后关闭socket并重新加入房间
     */
    private void scheduleRetry(long delay) {
        try {
            RtcLog.error("SignalTransferManager", "start timer----->");

            // Stops a pending retry from a previous attempt so it cannot fire alongside the new
            // one.
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            retryTimer = new Timer();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (socketManager != null) {
                        socketManager.disconnect(false);
                        RtcLog.debug("SignalTransferManager", "关闭socket通道！");
                    }
                    RtcLog.error("SignalTransferManager", "try to disconnect the socket and retry to connect again!!");
                    // Runs on the Timer's own thread; joinChannel is synchronized, so it waits for
                    // any connect or join call in progress.
                    joinChannel(userId, userName, token, channelId);
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onConnected and leaveChannel; synchronized with connectNextServer so a cancel
     * cannot interleave with arming.
     */
    private synchronized void cancelRetryTimer() {
        if (retryTimer != null) {
            RtcLog.error("SignalTransferManager", "cancel timer!!");
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * 发送加入房间请求
     */
    private void sendJoinRequest() {
        // Reads the static flag at send time, so it reflects the latest joinChannel or reconnect
        // call.
        int status = joinStatus ? 1 : 0;
        channelBroker.join(token, channelId, status, userId, userName);
        RtcLog.info("SignalTransferManager", "join channel with channelId==" + channelId + "  status==" + status);
    }

    /**
     * 上报客户端版本及设备信息
     */
    private void sendClientInfo() {
        // A stored config version replaces the static one; otherwise the previous value, first
        // "0", is sent.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getString("RongRTC_config_version"))) {
            configVersion = SessionManager.getInstance().getString("RongRTC_config_version");
        }
        // Device fields are read fresh on each connect, before the config request.
        sdkVersion = RongRTCEngine.getInstance().getSdkVersion();
        osVersion = String.valueOf(Build.VERSION.RELEASE);
        deviceModel = String.valueOf(Build.MODEL);
        deviceReporter.requestConfig(sdkVersion, configVersion, platformId, osVersion, deviceModel);
    }


    /**
     * leaveChannel
     */
    public void leaveChannel() {
        // Cancelled first so a pending timer cannot rejoin the channel being left.
        cancelRetryTimer();
        channelBroker.leave(channelId);
        // Cleared after the leave is sent; sendSdp and sendIceCandidate run later read this field
        // and then send with an empty channel id.
        channelId = "";
        RtcLog.info("SignalTransferManager", "leave channel");
    }

    /**
     * 关闭SocketManager
     */
    public void disconnectSocket() {
        if (socketManager != null) {
            // Runs on the executor thread, after any sends already queued there.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    socketManager.disconnect(false);
                    RtcLog.debug("SignalTransferManager", "关闭socket通道！");
                }
            });
        }
    }

    public void sendChannelAction(int action, int type) {
        // Passes the values to the broker unchanged; the result comes back later through
        // dispatchChannelNotify event 7.
        channelBroker.turnTalkType(action,type);
    }

    @Override
    public void onDisconnected() {
        RtcLog.info("SignalTransferManager", "socket disonnected to signalTransfer manager!");
        // Only a connection lost on its own comes here (disconnect(false) drops this callback
        // first): the event handler is told with state 5009.
        EngineContext.getInstance().getBroadcastManager().notifyEvent("event_connection_failed", 1048580, 5009);
    }

    @Override
    public void onConnected() {
        // Stops the timer before sending anything, so a slow join reply does not trigger a socket
        // reset.
        cancelRetryTimer();
        RtcLog.info("SignalTransferManager", "cinclient connected!");
        // Client info goes out before the join request on every new connection.
        sendClientInfo();
        sendJoinRequest();

    }

    @Override
    public void onClosed() {
        if (this.signalCallback != null) {
            // Tells the listener with a fixed text; no state code is sent.
            this.signalCallback.onDescriptionReceived("connectFailed!!");
        }
        RtcLog.info("SignalTransferManager", "cinclient connect failed!!");
        // Moves on to the next IP; a retry timer armed by an earlier attempt is not cancelled here
        // and can still restart the whole join.
        connectNextServer();
        RtcLog.info("SignalTransferManager", "Retry to connect with other cmp servers");
    }

    @Override
    public void onDataSent(int bytesSent) {

    }

    /**
     * SocketManager 收到消息回调接口
     *
     * @param mess 消息
     */
    @Override
    public void onMessage(BinMessage mess) {
        // Server-started requests are dispatched to the listener; anything else is matched to a
        // request this client sent.
        if (mess.isMessageType(MessageType.CinRequest)) {
            handleRequest(mess.toRequest());
        } else {
            handleResponse(mess.toResponse());
        }
    }

    /**
     * 处理接收到的消息
     *
     * @param response 应答
     */
    private void handleResponse(BinResponse response) {
        try {
            // Without a handler thread the response is dropped; a missing transaction ends in the
            // caught exception.
            if (socketManager.getConnection().getHandlerThread() != null) {
                BinTransaction trans = socketManager.getConnection().getHandlerThread().getTransaction(response.getKey());
                TaskDispatcher.dispatch(response, trans);
                // Finished after dispatch so the transaction's callback can still read it.
                trans.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理接收到的消息
     *
     * @param request 请求
     */
    private void handleRequest(BinRequest request) {
        try {
            // The transaction wraps the incoming request so that a reply can be sent once the
            // message has been handled.
            BinTransaction trans = socketManager.getConnection().getHandlerThread().createTransaction(request, null);
            // 按消息方法分发：2 协商，4 房间通知，16 房间事件，17 交给房间通知广播者
            switch (trans.getMessage().getMethod()) {
                case 2:
                    // Method 2 is switched on its type field; methods 4, 16 and 17 use the event
                    // field.
                    dispatchExchangeEvent(trans.getMessage(), trans.getMessage().type.getLong());
                    break;
                case 4:
                    dispatchChannelNotify(trans.getMessage(), trans.getMessage().event.getLong());
                    break;
                case 16:
                    dispatchChannelEvent(trans.getMessage(), trans.getMessage().event.getLong());
                    break;
                case 17:
                    channelNotifyBroker.dispatchNotify(trans.getMessage(), trans.getMessage().event.getLong());
                    break;
                default:
                    break;
            }
            // Always answered with OK once dispatch returns, even for an unknown method. The
            // dispatch helpers catch their own exceptions, so a bad message body still gets a
            // reply. A failure in createTransaction skips the reply.
            trans.sendResponse(ResponseCodes.OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 协商消息
     */
    private void dispatchExchangeEvent(BinMessage msg, long type) {
        try {
            String userID = msg.from.getString();
            // The type field picks the payload: 1 offer, 2 answer, 3 ICE candidate; other values
            // are dropped with no callback.
            if (type == 3) {
                if (signalCallback != null) {
                   // The body is a JSON string decoded by SessionJsonDecoder; the sender id comes
                   // from the from field.
                   signalCallback.onRemoteIceCandidate(userID,SessionJsonDecoder.parseIceCandidate(msg.getBody().getString()));
                }
                RtcLog.info("SignalTransferManager", "ExchangeBroker.TYPE_CANDIDATE userID:" + userID);
            } else if (type == 1) {
                // The offer and answer branches differ only in the SDP type and the callback:
                // onOfferReceived for a remote offer, onRemoteDescription for a remote answer.
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.OFFER,
                        SessionJsonDecoder.parseSdp(msg.getBody().getString()));
                if (signalCallback != null) {
                    signalCallback.onOfferReceived(userID,sdp);
                }
                RtcLog.info("SignalTransferManager", "ExchangeBroker.TYPE_OFFER userID:" + userID);
            } else if (type == 2) {
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.ANSWER,
                        SessionJsonDecoder.parseSdp(msg.getBody().getString()));
                if (signalCallback != null) {
                    signalCallback.onRemoteDescription(userID,sdp);
                }
                RtcLog.info("SignalTransferManager", "ExchangeBroker.TYPE_ANSWER userID:" + userID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 房间通知事件
     */
    private void dispatchChannelNotify(BinMessage msg, long eventType) {
        try {
            // Field -5 carries the user id for every event type, so a message without it reaches
            // no callback.
            String userId = msg.getField((byte) -5).getString();
            if (eventType == 1) {
                String userName = "";
                // Joined events have optional fields with defaults: name "", type 0, talk type 1.
                if (msg.hasField((byte) 29)) {
                    userName = msg.getField((byte) 29).getString();
                }
                long type = 0;
                if (msg.hasField(BinMessage.TYPE)) {
                    type = msg.getField(BinMessage.TYPE).getLong();
                }
                long talkType = 1;
                if (msg.hasField((byte) 22)) {
                    talkType = msg.getField((byte) 22).getLong();
                }
                if (this.signalCallback != null) {
                    // The last argument is always 0 on this path.
                    this.signalCallback.onUserJoined(userId,userName,type,talkType,0);
                }
                RtcLog.info("SignalTransferManager", "ChannelNotifyBroker.EVENT_JOINED userID:" + userId +"  Type == "+type +",,talkType=="+talkType + ",,userName="+userName);
            } else if(eventType == 3){
                long type = 0;
                if (msg.hasField(BinMessage.TYPE)) {
                    type = msg.getField(BinMessage.TYPE).getLong();
                }
                if (this.signalCallback != null) {
                    this.signalCallback.onUpdateStream(userId, type);
                }
                RtcLog.info("SignalTransferManager", "ChannelNotifyBroker.EVENT_OFFER_REQUEST userID:" + userId +",,type=" + type);
            } else if (eventType == 2) {
                // Unlike the join and update branches, the type field is read with no presence
                // check.
                long type = msg.getField(BinMessage.TYPE).getLong();
                if (this.signalCallback != null) {
                    this.signalCallback.onUserLeft(userId, type);
                }
                RtcLog.info("SignalTransferManager", "ChannelNotifyBroker.EVENT_LEFT userID:" + userId +",,Type=" + type);
            } else if (eventType == 7) {
                // Field 22 is read as the action index here and for event 6, while the join branch
                // reads it as the talk type.
                long index = msg.getField((byte) 22).getLong();
                long type = msg.getField(BinMessage.TYPE).getLong();
                RtcLog.debug("handleChannelNofity turnTalkType: userId=" + userId+"  action="+index+"  type="+type);
                if (this.signalCallback != null) {
                    this.signalCallback.onNotifyControlAudioVideoDevice(userId,index,type);
                }
            }else if (eventType == 6) {
                // Only the index and user id are passed on; the type field is not read.
                long index = msg.getField((byte) 22).getLong();
                RtcLog.debug("handleChannelNofity screen sharing: index="+index);
                if (this.signalCallback != null) {
                    this.signalCallback.onNotifySharingScreen(userId,index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 房间事件
     */
    private void dispatchChannelEvent(BinMessage msg, long eventType) {
        try {
            // Only event 2 is handled; for other events the user id is read and then ignored.
            String userId = msg.getField((byte) -5).getString();
            if (eventType == 2) {
                if (this.signalCallback != null) {
                    this.signalCallback.onNotifyCreateWhiteBoard(userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送协商消息
     */
    public void sendSdp(String userID, SessionDescription sdp) {

            // Queued on the executor, so channelId and userId are read when it runs, not when
            // sendSdp is called.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An SDP type other than OFFER or ANSWER sends nothing but is still logged.
                    if (SessionDescription.Type.OFFER.equals(sdp.type)) {
                        exchangeBroker.sendOffer(channelId, userId, userID, SessionJsonEncoder.toSdpJson(sdp.description, sdp.type));
                    } else if (SessionDescription.Type.ANSWER.equals(sdp.type)) {
                        exchangeBroker.sendAnswer(channelId, userId, userID, SessionJsonEncoder.toSdpJson(sdp.description, sdp.type));
                    }
                    RtcLog.info("SignalTransferManager", "sendSdpSignal:" + sdp.type + "\nto:" + userID + "\nsdp:" + SessionJsonEncoder.toSdpJson(sdp.description, sdp.type));
                }
            });

    }

    /**
     * 发送ICE协商
     */
    public void sendIceCandidate(String userID, IceCandidate candidate) {
        // Same queueing as sendSdp, so candidates go out in the order they were posted, behind any
        // SDP already queued.
        executor.execute(new Runnable(){
            @Override
            public void run() {
                exchangeBroker.sendCandidate(channelId, userId, userID, SessionJsonEncoder.toCandidateJson(candidate));
                RtcLog.info("SignalTransferManager", "sendLocalIceCandidate:" + candidate.sdp + "\nto:" + userID);
            }
        });
    }

    /**
     * 发送多个ICE协商
     */
    public void sendIceCandidates(String userID, final IceCandidate[] candidates) {
        executor.execute(new Runnable(){
            @Override
            public void run() {

            }
        });
    }

}
