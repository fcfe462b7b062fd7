/*
 * Uses the proximity sensor to switch the screen off while something is near. A proximity or dim
 * wake lock is held while the reading is below the sensor's maximum range and released once the
 * reading reaches that range. The constructor registers at once; pause unregisters and releases
 * the lock, restart re-registers, and destroy releases everything.
 */
package com.ixlaren.memobile.voiplib.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;

/**
 * API>=21 使用 PROXIMITY_SCREEN_OFF_WAKE_LOCK
 */
public class SensorScreenManager implements SensorEventListener {
    private static final String TAG = SensorScreenManager.class.getSimpleName();
    /**
     * Timeout passed to each acquire, one day in milliseconds, so a lock that is never released
     * still expires.
     */
    private static final long DAY_MILLISECOND = 24 * 60 * 60 * 1000;
    private SensorManager mSm;
    private PowerManager mPm;
    private PowerManager.WakeLock mWl;
    private Sensor mSensor;
    private float mSenseValue;

    public SensorScreenManager(Context context) {
        mPm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mSm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        register();
    }

    private void register() {
        // Registration is skipped while a sensor is already held, so repeated restart calls change
        // nothing. A device without a proximity sensor never receives callbacks.
        if (mSm == null || mSensor != null) {
            return;
        }
        mSensor = mSm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (mSensor == null) {
            return;
        }
        mSenseValue = mSensor.getMaximumRange();
        mSm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unRegister() {
        if (mSm == null || mSensor == null) {
            return;
        }
        mSm.unregisterListener(this, mSensor);
        mSensor = null;
        mSenseValue = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        mSenseValue = event.values[0];
        // A reading at or above the maximum range counts as nothing near and releases the lock;
        // any closer reading acquires it.
        changeScreen(mSenseValue >= mSensor.getMaximumRange());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void changeScreen(boolean isVisible) {
        if (isVisible) {
            if (mWl != null) {
                // Turning off reference counting lets one release free the lock, even though
                // acquire runs on every near reading.
                mWl.setReferenceCounted(false);
                mWl.release();
                mWl = null;
            }
        } else {
            if (mWl == null) {
                mWl = mPm.newWakeLock(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK,
                        TAG);
            }
            mWl.acquire(DAY_MILLISECOND);
        }
    }

    public void restart() {
        register();
    }

    public void pause() {
        unRegister();
        changeScreen(true);
    }

    public void destroy() {
        changeScreen(true);
        unRegister();
        mSm = null;
        mPm = null;
    }
}
