// Stand-in for OPPO push's PushService: the service the push app sends messages to (none are sent here).
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
