/*
 * Base of actions that run over TransportService: execute passes straight to doExecute, and
 * subclasses supply the transport action name and the work. Settings, transport and thread pool
 * are set once in the constructor and shared with subclasses.
 */
package com.ixlaren.api.support;

import com.ixlaren.api.ActionListener;
import com.ixlaren.api.ActionResponse;
import com.ixlaren.api.BaseActionRequest;
import com.ixlaren.settings.Settings;
import com.ixlaren.threadPool.ThreadPool;
import com.ixlaren.transport.TransportService;

/**
 * An action carried out through TransportService under the name transportAction().
 */
public abstract class BaseTransportAction<Request extends BaseActionRequest, Response extends ActionResponse> {

    protected final Settings settings;
    protected final TransportService transportService;
    protected final ThreadPool threadPool;

    protected BaseTransportAction(Settings settings, TransportService transportService, ThreadPool threadPool) {
        this.settings = settings;
        this.transportService = transportService;
        this.threadPool = threadPool;
    }

    /**
     * Nothing is checked or wrapped here, so calling the listener is left to the subclass.
     */
    public void execute(Request request, ActionListener<Response> listener) {
        doExecute(request, listener);
    }

    protected abstract String transportAction();

    protected abstract void doExecute(Request request, ActionListener<Response> listener);
}
