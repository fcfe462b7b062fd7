/*
 * Event listener that logs every HTTP outcome: it observes OnHttpResponseEvent and logs the
 * request together with either the response or the failure exception.
 */
package com.ixlaren.transport.http;

import com.ixlaren.common.inject.Listener;
import com.ixlaren.common.util.PrettyJimLogUtil;
import com.ixlaren.event.Observes;
import com.ixlaren.transport.http.event.OnHttpResponseEvent;
import com.ixlaren.transport.http.netty.HttpResponseException;

@Listener
public class HttpInterceptor {


    public void onHttpFeedback(@Observes OnHttpResponseEvent httpFeedback) {
        HttpRequest request = httpFeedback.request();
        HttpResponse response = httpFeedback.response();
        HttpResponseException exception = httpFeedback.exception();
        // The success flag alone picks the log form; on failure the response is not logged, only
        // the request and the exception.
        if (httpFeedback.success()) {
            PrettyJimLogUtil.logHttpResponse(request, response);
        } else {
            PrettyJimLogUtil.logHttpFailure(request, exception);
        }


    }
}
