package com.ixlaren.mmbusinesslogiclayer.http.cb;

import com.ixlaren.api.ActionListener;
import com.ixlaren.mmutilitylayer.log.VLogger;

/**
 * A listener for work whose result nobody waits on: a success does nothing, a failure is logged.
 * Override what matters.
 */
public class DefaultActionListener<T> implements ActionListener<T> {

    @Override
    public void onResponse(T response) {
    }

    @Override
    public void onFailure(Throwable e) {
        VLogger.e(e, "action failed");
    }
}
