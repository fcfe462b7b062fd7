/*
 * Adds headers for TrafficInterceptor's traffic id and for LogConstants' log switch; a null id
 * adds nothing.
 */
package com.ixlaren.http.request;

import com.ixlaren.http.interceptor.LogConstants;
import com.ixlaren.http.interceptor.TrafficInterceptor;

public abstract class TrafficRequest<T extends TrafficRequest<T>> extends BaseRequest<T> {

    public T trafficId(String id) {
        if (id != null) {
            addHeader(TrafficInterceptor.TRAFFIC, id);
        }
        return (T) this;
    }

    public T disableLog() {
        addHeader(LogConstants.DISABLE_LOG, "true");
        return (T) this;
    }
}
