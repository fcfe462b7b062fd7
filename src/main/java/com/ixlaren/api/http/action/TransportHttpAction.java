/*
 * Runs HttpRequest actions by sending the wrapped request through TransportService under the
 * httpClient name, with HTTP options and the request's own method. The reply handler supplies
 * empty HttpResponse objects through newInstance. It routes a response to listener.onResponse and
 * a TransportException to listener.onFailure, with callbacks named for the FIXED thread pool.
 */
package com.ixlaren.api.http.action;

import com.google.inject.Inject;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.support.BaseTransportAction;
import com.ixlaren.settings.Settings;
import com.ixlaren.threadPool.ThreadPool;
import com.ixlaren.transport.TransportException;
import com.ixlaren.transport.TransportRequestOptions;
import com.ixlaren.transport.TransportResponseHandler;
import com.ixlaren.transport.TransportService;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;

/**
 * 负责http请求。
 *
 */
public class TransportHttpAction extends BaseTransportAction<HttpRequest, HttpResponse>{

	@Inject
	public TransportHttpAction(Settings settings,
								   TransportService transportService, ThreadPool threadPool) {
		super(settings,transportService, threadPool);
	}

	@Override
	protected String transportAction() {
		// Returns HttpAction.NAME, so both classes use the same httpClient action name.
		return HttpAction.NAME;
	}

	@Override
	protected void doExecute(final HttpRequest request, final ActionListener<HttpResponse> listener) {
		// request.request() is the payload that gets sent, while request.method() sets the HTTP
		// method in the options; the handler below is the only path by which the listener hears
		// back.
		transportService.sendRequest(transportAction(),request.request(), TransportRequestOptions
						.options().withHttp().httpMethod(request.method()),
				new TransportResponseHandler<HttpResponse>() {
					@Override
					public HttpResponse newInstance() {
						return new HttpResponse(null);
					}
					@Override
					public void handleResponse(HttpResponse response) {
						listener.onResponse(response);
					}

					@Override
					public void handleException(TransportException exp) {
						listener.onFailure(exp);
					}

					@Override
					public String executor() {
						// Tells the transport to run these callbacks on the pool named
						// ThreadPool.FIXED.
						return ThreadPool.FIXED;
					}
				});
	}
}
