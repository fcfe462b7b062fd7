// Stand-in for OPPO push's PushManager: this is not an OPPO device (isSupportPush is false); if used anyway, calls succeed through PushCallback on the main thread.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PushCallback callback;
    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        if (registerId == null) {
            // The register id is a random UUID made on the device and kept until unRegister, while
            // the real SDK receives its register id from the push service.
            registerId = UUID.randomUUID().toString();
        }
        reportRegister();
    }

    /** Asks again for the register id; the answer comes through onRegister. Returns the id known so far. */
    public String getRegister() {
        reportRegister();
        return registerId;
    }

    public void unRegister() {
        registerId = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUnRegister(0);
            }
        });
    }

    public void setAliases(final List<String> aliases) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSetAliases(0, results(aliases));
            }
        });
    }

    public void unsetAlias(final String alias) {
        post(new Runnable() {
            @Override
            public void run() {
                List<String> one = new ArrayList<String>();
                one.add(alias);
                callback.onUnsetAliases(0, results(one));
            }
        });
    }

    public void setTags(final List<String> tags) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSetTags(0, results(tags));
            }
        });
    }

    public void unsetTags(final List<String> tags) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUnsetTags(0, results(tags));
            }
        });
    }

    private void reportRegister() {
        final String id = registerId;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(id == null ? -1 : 0, id);
            }
        });
    }

    private static List<SubscribeResult> results(List<String> values) {
        List<SubscribeResult> list = new ArrayList<SubscribeResult>();
        if (values != null) {
            for (String v : values) {
                list.add(new SubscribeResult(v));
            }
        }
        return list;
    }

    private void post(final Runnable r) {
        if (callback == null) {
            return;
        }
        handler.post(r);
    }
}
