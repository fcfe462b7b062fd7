// Stand-in for VIVO push's PushClient: no push service; calls report success (state 0) on the main thread, and turning push on makes a register id.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public String getRegId() {
        return regId;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (regId == null) {
            // The register id is a random hyphen-free UUID (32 hex characters) made locally, not
            // issued by the vivo push server.
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        succeed(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        succeed(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        succeed(listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        succeed(listener);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        succeed(listener);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        succeed(listener);
    }

    private void succeed(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
            }
        });
    }
}
