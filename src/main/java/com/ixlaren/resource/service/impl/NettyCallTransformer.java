/*
 * Adapts an okhttp3 Call to this project's Call interface by wrapping it in an anonymous class.
 */
package com.ixlaren.resource.service.impl;

import com.ixlaren.api.ActionListener;
import com.ixlaren.common.util.Attributes;
import com.ixlaren.global.ok.Transformer;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpResponse;

import java.util.concurrent.TimeUnit;

public class NettyCallTransformer implements Transformer<okhttp3.Call, Call> {

    @Override
    public Call transform(final okhttp3.Call call, Attributes attributes) {
        return new Call() {
            @Override
            public HttpResponse execute() {
                return null;
            }

            @Override
            public HttpResponse execute(long timeout, TimeUnit timeUnit) {
                return null;
            }

            @Override
            public void execute(ActionListener<HttpResponse> listener) {

            }

            @Override
            public void cancel() {
                // Cancellation goes straight to the wrapped okhttp call, and isCancel reports
                // okhttp's own cancelled state, so the wrapper and the wrapped call always agree.
                call.cancel();
            }

            @Override
            public boolean isCancel() {
                return call.isCanceled();
            }
        };
    }
}
