package com.ixlaren.api.service;

import com.google.inject.Inject;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.settings.Settings;
import com.ixlaren.threadPool.ThreadPool;
import com.ixlaren.transport.TransportException;
import com.ixlaren.transport.TransportRequestOptions;
import com.ixlaren.transport.TransportResponseHandler;
import com.ixlaren.transport.TransportService;

/**
 * Base of the SDK's services: execute sends a JimRequest to the IM server and hands the answer to
 * the listener on the generic pool. An exception thrown by the listener's onResponse (a service
 * rejecting a failed answer) goes to its onFailure.
 */
public abstract class BaseService {

    @Inject
    protected Settings settings;

    @Inject
    protected TransportService transportService;

    public void execute(JimRequest request, final ActionListener<JimResponse> listener) {
        transportService.sendRequest(request.getAction(), request, TransportRequestOptions.options(),
                new TransportResponseHandler<JimResponse>() {
                    @Override
                    public JimResponse newInstance() {
                        return new JimResponse();
                    }

                    @Override
                    public void handleResponse(JimResponse response) {
                        try {
                            listener.onResponse(response);
                        } catch (Throwable e) {
                            listener.onFailure(e);
                        }
                    }

                    @Override
                    public void handleException(TransportException exp) {
                        listener.onFailure(exp);
                    }

                    @Override
                    public String executor() {
                        return ThreadPool.GENERIC;
                    }
                });
    }
}
