/*
 * Scans only the "ssrc" reports and collects each report's track id, audio levels and packet
 * counters. These are folded into one input level, a userId-to-level map and the worst loss rate
 * in each direction. One runnable is posted per call, and each callback fires only if its value
 * was found.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.RongRTCEngineEventHandler;
import cn.rongcloud.rtc.core.StatsReport;

/**
 * Reads a peer connection's stats: the local input audio level, each remote user's output audio
 * level, and the packet loss both ways, and hands them to the event handler on the main thread.
 */
public class StatusReportParser {

    /**
     * Bound to the main looper, so every callback below runs on the UI thread, whatever thread
     * calls parse.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * trackIdToUserId may be null; then no received levels are reported.
     */
    public void parse(StatsReport[] reports, HashMap<String, String> trackIdToUserId) {
        if (reports == null) {
            return;
        }
        String inputLevel = null;
        final HashMap<String, String> receivedLevels = new HashMap<>();
        // -1 means that no report in this direction had both counters, and the event for it is
        // skipped.
        int sentLost = -1;
        int receiveLost = -1;
        for (StatsReport report : reports) {
            if (!"ssrc".equals(report.type)) {
                continue;
            }
            String trackId = null;
            String inLevel = null;
            String outLevel = null;
            long packets = -1;
            long lost = -1;
            for (StatsReport.Value v : report.values) {
                switch (v.name) {
                    case "googTrackId": trackId = v.value; break;
                    case "audioInputLevel": inLevel = v.value; break;
                    case "audioOutputLevel": outLevel = v.value; break;
                    case "packetsSent":
                    // Sent and received counts share one variable. A value that fails to parse
                    // becomes -1 and keeps this report out of the loss rate.
                    case "packetsReceived": packets = parseLong(v.value); break;
                    case "packetsLost": lost = parseLong(v.value); break;
                    default: break;
                }
            }
            // The direction comes only from the "_send" suffix of the report id; any other report
            // counts as received.
            boolean sending = report.id.endsWith("_send");
            if (inLevel != null) {
                // When several reports carry an input level, the last one wins.
                inputLevel = inLevel;
            }
            // Tracks with no user in the map are dropped. A user with several tracks keeps the
            // last track's level.
            if (outLevel != null && trackId != null && trackIdToUserId != null && trackIdToUserId.get(trackId) != null) {
                receivedLevels.put(trackIdToUserId.get(trackId), outLevel);
            }
            if (lost >= 0 && packets >= 0) {
                // Loss as a percentage of packets expected. For example, 95 received and 5 lost
                // gives 5*100/100 = 5. When both counters are zero the rate is 0, which avoids
                // dividing by zero.
                int rate = (int) (packets + lost == 0 ? 0 : lost * 100 / (packets + lost));
                if (sending) {
                    // Keeps the worst rate among the reports of this direction.
                    sentLost = Math.max(sentLost, rate);
                } else {
                    receiveLost = Math.max(receiveLost, rate);
                }
            }
        }
        final String input = inputLevel;
        final int sent = sentLost;
        final int received = receiveLost;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The handler is looked up when the runnable runs, not when parse was called.
                RongRTCEngineEventHandler handler = RongRTCEngine.getInstance().getEventListener();
                if (handler == null) {
                    return;
                }
                if (input != null) {
                    handler.onAudioInputLevel(input);
                }
                if (!receivedLevels.isEmpty()) {
                    handler.onAudioReceivedLevel(receivedLevels);
                }
                if (sent >= 0) {
                    handler.onNetworkSentLost(sent);
                }
                if (received >= 0) {
                    handler.onNetworkReceiveLost(received);
                }
            }
        });
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
