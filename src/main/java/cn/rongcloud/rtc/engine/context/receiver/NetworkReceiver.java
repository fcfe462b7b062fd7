/*
 * Turns connectivity-change broadcasts into two debounced jobs on one static Handler: a
 * signal-socket reconnect check after 1 second and a media sniff connect after 15 seconds. Each
 * broadcast cancels any pending copy of both jobs before reposting, so a burst of broadcasts
 * yields one run of each, timed from the last broadcast. The reconnect job reads live network
 * state through the engine context's Android context, then either asks the signal client to
 * reconnect or drops its socket. A static first-check flag makes the first available-network
 * result after class load only arm later checks.
 */
package cn.rongcloud.rtc.engine.context.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.signal.SnifferManager;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that initialises
     * this class, and both tasks run there.
     */
    private static Handler handler = new Handler();
    /**
     * Static, so it is shared by every receiver instance and survives until the process ends.
     */
    private static boolean firstCheck = true;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancelling before posting debounces the broadcasts: with broadcasts at 0 s and 0.5 s,
        // the reconnect runs once at 1.5 s and the sniff once at 15.5 s.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, 1000);

        handler.removeCallbacks(sniffTask);
        handler.postDelayed(sniffTask, 1000 * 15);
    }

    public static Runnable sniffTask = new Runnable() {
        @Override
        public void run() {
            try {
                EngineContext engineContext = EngineContext.getInstance();
                ConnectivityManager connectivity = (ConnectivityManager) engineContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
                NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((wifiNetInfo == null || wifiNetInfo.getState() != NetworkInfo.State.CONNECTED)
                    && (mobileNetInfo != null && mobileNetInfo.getState() == NetworkInfo.State.CONNECTED)) {

                }
                // Only the active network's availability decides here; when it is available, the
                // media client (if one exists) is asked to connect.
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    SnifferManager snifferManager = EngineContext.getInstance().getMediaClient();
                    if (snifferManager != null) {
                        snifferManager.connect();
                    }
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed so it never reaches the handler's looper.
                e.printStackTrace();
            }
        }
    };

    public static Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                EngineContext engineContext = EngineContext.getInstance();
                ConnectivityManager connectivity = (ConnectivityManager) engineContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
                NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // True when either Wi-Fi or mobile reports CONNECTED, independent of which network
                // is active.
                boolean networkStatus = (wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED)
                    || (mobileNetInfo != null && mobileNetInfo.getState() == NetworkInfo.State.CONNECTED);
                BinClient client = EngineContext.getInstance().getSignalClient().socketManager;
                if (activeNetInfo != null && activeNetInfo.isAvailable())
                {
                    // On the first available result after class load, no reconnect is attempted;
                    // the flag is cleared just below.
                    if(!firstCheck)
                    {
                        // Reconnects when the socket client reports disconnected or any Wi-Fi or
                        // mobile link is connected, so a connected network always triggers it.
                        if(client != null && (client.isDisconnected() || networkStatus)){
                            RtcLog.error("网络重新可用！！！！！");
                            // The reconnect also needs an initialised audio/video client; without
                            // one, only the log lines run.
                            if(EngineContext.getInstance().getSignalClient() != null
                                    && EngineContext.getInstance().getAudioVideoClient() != null
                                    && EngineContext.getInstance().getAudioVideoClient().isInitialized()){
                                EngineContext.getInstance().getSignalClient().reconnect();
                            }
                        }
                        RtcLog.debug("Net work Reveived......Available");
                    }
                    firstCheck = false;
                } else {
                    // With no available active network, the signal socket is dropped so a later
                    // broadcast can trigger a reconnect.
                    EngineContext.getInstance().getSignalClient().disconnectSocket();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
