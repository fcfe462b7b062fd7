/*
 * Forwards each fingerprint authentication callback to one static OnFingerprintListener.
 * setListener has to be called before any result arrives, because every callback calls the
 * listener with no null check. Since the field is static, the listener set last receives the
 * events from every instance.
 */
package com.ixlaren.fingerprint;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public class MyAuthenticationCallback extends FingerprintManagerCompat.AuthenticationCallback {
    private static final String TAG = "MyCallBack";
    public static OnFingerprintListener listener;

    public static void setListener(OnFingerprintListener listener) {
        MyAuthenticationCallback.listener = listener;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The error code is dropped and only the text reaches the listener; onAuthenticationHelp
        // does the same with the help code.
        listener.onError(errString);
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        listener.onHelp(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        listener.onSucceed(result);
    }

    public interface OnFingerprintListener {
        public void onSucceed(FingerprintManagerCompat.AuthenticationResult result);

        void onFailed();

        void onHelp(CharSequence helpString);

        void onError(CharSequence errString);
    }
}
