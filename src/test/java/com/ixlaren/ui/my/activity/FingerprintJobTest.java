/*
 * Drives the fingerprint setting end to end on a Robolectric device that reports fingerprint
 * hardware with one enrolled finger. After login it opens the "my" tab, the safe settings and the
 * fingerprint setting screen, then works the screen's right check button by touch. The first touch
 * plus a matching scan sets the lock flag FingerprintLockUtil keeps, the second touch clears it,
 * and the third touch followed by the dialog's cancel leaves it cleared. Last, it checks the
 * result the screen hands back when it is left with back.
 */
package com.ixlaren.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.FingerprintLockUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fingerprint setting of the safe settings, on a device with a fingerprint reader (the
 * system's fingerprint service stand-in): switching it on asks for a finger, and a matching one
 * turns the fingerprint lock on; switching it off turns it off again; a check called off opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintJobTest {

    /**
     * Sends only an ACTION_DOWN at (1,1) with no ACTION_UP, so the switch must react to the down
     * event alone.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void fingerprintLockSwitchedOnAfterAMatchingFinger() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            // The feature flag, detected hardware and enrolled finger count are all set before any
            // navigation, so the fingerprint row can be asserted visible once the safe settings
            // open.
            shadowOf(s.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            ShadowFingerprintManager reader = Shadow.extract(s.app.getSystemService(FingerprintManager.class));
            reader.setIsHardwareDetected(true);
            reader.setDefaultFingerprints(1);

            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.bt_safe_setting).performClick();
            // Gives the safe-settings screen 300 ms to settle before its fingerprint row is read.
            ServerSession.idle(300);
            assertEquals(View.VISIBLE, s.main.findViewById(R.id.layout_fingerprint).getVisibility());
            s.main.findViewById(R.id.btn_fingerprint).performClick();
            Intent open = s.nextStarted();
            assertEquals(FingerpirntSettingActivity.class.getName(), open.getComponent().getClassName());
            FingerpirntSettingActivity screen = ServerSession.open(FingerpirntSettingActivity.class, open);
            View onOff = ((MessageItemView) screen.findViewById(R.id.locked_device)).getRightCheckButton();

            touch(onOff);
            ServerSession.idle(100);
            // The shadow reader only completes a scan that is pending, so this comes after the
            // touch and the idle that let the screen start listening.
            reader.authenticationSucceeds();
            ServerSession.idle(100);
            assertEquals("指纹解锁开启成功", ShadowToast.getTextOfLatestToast());
            assertTrue(FingerprintLockUtil.getIsOpenedFingerprintLock(s.app));

            touch(onOff);
            ServerSession.idle(100);
            assertFalse(FingerprintLockUtil.getIsOpenedFingerprintLock(s.app));

            // Switched on again but called off: a finger after that opens no lock.
            touch(onOff);
            ServerSession.idle(100);
            // Cancels the dialog the third touch opened, before any finger is reported.
            ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_cancel).performClick();
            // Whether or not a scan is still pending, the lock flag checked below must stay off.
            try {
                reader.authenticationSucceeds();
            } catch (IllegalStateException noScanLeft) {
                // The scan was stopped with the dialog.
            }
            ServerSession.idle(100);
            assertFalse(FingerprintLockUtil.getIsOpenedFingerprintLock(s.app));
            screen.onBackPressed();
            // The screen is expected to finish with result code 3. The extra is read with a
            // default of true, so the second check passes only if the extra is present and false.
            assertEquals(3, shadowOf(screen).getResultCode());
            assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra(FingerprintLockUtil.SP_ISOPENFINGERPRINT, true));
        }
    }
}
