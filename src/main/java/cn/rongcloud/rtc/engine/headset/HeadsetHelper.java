package cn.rongcloud.rtc.engine.headset;

import android.content.Context;
import android.media.AudioManager;

/** Bluetooth headset routing for calls. */
public class HeadsetHelper {

    public static boolean isBluetoothA2dpOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isBluetoothA2dpOn();
    }

    /** Sends the call audio over the headset's SCO link. */
    public static void enableBluetoothSco(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.startBluetoothSco();
            am.setBluetoothScoOn(true);
        }
    }
}
