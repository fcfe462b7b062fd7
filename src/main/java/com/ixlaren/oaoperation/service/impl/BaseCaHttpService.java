package com.ixlaren.oaoperation.service.impl;

import com.ixlaren.api.ActionListener;
import com.ixlaren.gdmail.model.GdModelListener;
import com.ixlaren.http.Cancelable;
import com.ixlaren.http.request.BaseRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The CA server's services that go through the SDK's OkHttp requests ({@code com.ixlaren.http}):
 * every request carries the signed-in user's CA token as accessToken.
 */
public class BaseCaHttpService extends BaseCaHttpTokenService {

    /**
     * A piece of work that needs the CA token.
     */
    public interface TokenCall<T> {
        T call(String token) throws Exception;
    }

    protected final TokenRetriever tokenRetriever = new TokenRetriever();

    /**
     * Hands the CA token to the requests and calls of this service.
     */
    public class TokenRetriever {

        public <T> Cancelable httpTokenService(BaseRequest<?> request, GdModelListener<T> listener) {
            return httpTokenService(request, false, listener);
        }

        /**
         * Sends the request with the token; the answer goes through the converter to its listener
         * (with upload, the listener also hears the upload's progress).
         */
        public <T> Cancelable httpTokenService(BaseRequest<?> request, boolean upload, GdModelListener<T> listener) {
            request.addParam("accessToken", getToken());
            return request.enqueue(listener, listener.getListener());
        }

        /**
         * Runs the call on the executor with the token; its result or error goes to the listener.
         */
        public <T> Cancelable tokenRetryService(ExecutorService executor, final TokenCall<T> call,
                                                final ActionListener<T> listener) {
            final Future<?> future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    T result;
                    try {
                        result = call.call(getToken());
                    } catch (Throwable e) {
                        listener.onFailure(e);
                        return;
                    }
                    listener.onResponse(result);
                }
            });
            return new Cancelable() {
                @Override
                public void cancel() {
                    future.cancel(true);
                }

                @Override
                public boolean isExecuted() {
                    return future.isDone();
                }

                @Override
                public boolean isCanceled() {
                    return future.isCancelled();
                }
            };
        }
    }
}
