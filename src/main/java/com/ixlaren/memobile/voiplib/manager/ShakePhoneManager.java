/*
 * A lazily created singleton around the system vibrator. init fetches the vibrator once, shake
 * starts a repeating pattern, and stop or destroy cancel it.
 */
package com.ixlaren.memobile.voiplib.manager;

import android.content.Context;
import android.os.Vibrator;

public class ShakePhoneManager {
    private static ShakePhoneManager mInstance;
    private Vibrator vibrator;

    public static ShakePhoneManager get() {
        if (null == mInstance) {
            mInstance = new ShakePhoneManager();
        }
        return mInstance;
    }

    public ShakePhoneManager init(Context context) {
       if(null == vibrator){
           vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       }
        return this;
    }

    public void shake(){
        if(null != vibrator){
            // The pattern waits 1000 ms and then vibrates for 1400 ms; repeat index 0 loops it
            // from the start until cancel is called.
            long[] pattern = {1000,1400};
            vibrator.vibrate(pattern,0);
        }
    }

    public void stop(){
        if(null != vibrator){
            vibrator.cancel();
        }
    }

    public void destroy(){
        stop();
        vibrator = null;
    }
}
