/*
 * Adapts a listener of T to take S responses: subclasses supply transform, and failures pass
 * straight through.
 */
package com.ixlaren.mmbusinesslogiclayer.http.cb;

import com.ixlaren.api.ActionListener;

/**
 * Hands the listener the transform of each response; a failing transform is a failure.
 */
public abstract class TransformListener<T, S> implements ActionListener<S> {

    private final ActionListener<T> listener;

    public TransformListener(ActionListener<T> listener) {
        this.listener = listener;
    }

    public abstract T transform(S response);

    @Override
    public void onResponse(S response) {
        T result;
        try {
            result = transform(response);
        } catch (Throwable e) {
            listener.onFailure(e);
            return;
        }
        // Called outside the try, so an exception thrown by the listener's own onResponse is not
        // reported back to it as onFailure.
        listener.onResponse(result);
    }

    @Override
    public void onFailure(Throwable e) {
        listener.onFailure(e);
    }
}
