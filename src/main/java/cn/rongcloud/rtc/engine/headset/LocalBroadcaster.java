/*
 * Wraps the app-local LocalBroadcastManager so engine code can publish events as intents, and
 * subscribers get them back as plain action, code and bundle values. A subscriber builds a
 * receiver with createReceiver, registers it with an IntentFilter for the actions it wants, and
 * must later unregister that same instance. notifyEvent packs the code and optional bundle into
 * the intent, and the receiver unpacks them.
 */
package cn.rongcloud.rtc.engine.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Engine events inside the process: an action, a result code (1048579 success, 1048580 failure)
 * and an optional bundle, delivered on the main thread.
 */
public class LocalBroadcaster {

    /**
     * Extra keys shared by notifyEvent, which writes them, and createReceiver, which reads them
     * back.
     */
    private static final String EXTRA_CODE = "resultCode";
    private static final String EXTRA_BUNDLE = "bundle";

    public interface BroadcastListener {
        void onReceive(String action, int resultCode, Bundle bundle);
    }

    private final LocalBroadcastManager manager;

    public LocalBroadcaster(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public BroadcastReceiver createReceiver(final BroadcastListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code reads as 0 and a missing bundle as null, so listeners must handle
                // both.
                listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_CODE, 0), intent.getBundleExtra(EXTRA_BUNDLE));
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public void notifyEvent(String action, int resultCode) {
        // Sends the intent with no bundle extra at all.
        notifyEvent(action, resultCode, (Bundle) null);
    }

    /** The extra goes under "key". */
    public void notifyEvent(String action, int resultCode, int extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("key", extra);
        notifyEvent(action, resultCode, bundle);
    }

    public void notifyEvent(String action, int resultCode, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_CODE, resultCode);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        manager.sendBroadcast(intent);
    }
}
