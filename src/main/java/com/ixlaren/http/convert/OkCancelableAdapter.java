/*
 * Exposes an OkHttp Call through the Cancelable interface, forwarding cancel and the status
 * queries to it.
 */
package com.ixlaren.http.convert;

import com.ixlaren.http.Cancelable;

import okhttp3.Call;

/**
 * ok adapter to cancelable
 */
public class OkCancelableAdapter implements Cancelable {

    private Call mCall;

    public OkCancelableAdapter(Call call) {
        mCall = call;
    }

    @Override
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isExecuted() {
        // A null call counts as both executed and canceled, so callers treat it as already
        // finished.
        return mCall == null || mCall.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return mCall == null || mCall.isCanceled();
    }
}
