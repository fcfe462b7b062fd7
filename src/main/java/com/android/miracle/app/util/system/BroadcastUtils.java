package com.android.miracle.app.util.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 发送应用内广播
 */
public class BroadcastUtils {

    /**
     * @param action  广播名称
     * @param typeKey 类型的键
     * @param modeKey 数据的键
     * @param type    类型
     * @param obj     数据（Serializable 或 Parcelable，其它以文本放入）
     */
    public static void sendBroadCast(Context context, String action, String typeKey, String modeKey, String type,
                                     Object obj) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(typeKey, type);
        if (obj instanceof Serializable) {
            intent.putExtra(modeKey, (Serializable) obj);
        } else if (obj instanceof Parcelable) {
            intent.putExtra(modeKey, (Parcelable) obj);
        } else if (obj != null) {
            intent.putExtra(modeKey, obj.toString());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Registers a receiver of in-app broadcasts, not exported where the system allows it (API 33+).
     */
    public static void registerInAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
