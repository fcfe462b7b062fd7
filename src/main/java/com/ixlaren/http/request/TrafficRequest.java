package com.ixlaren.http.request;

public abstract class TrafficRequest<T extends TrafficRequest<T>> extends BaseRequest<T> {

    /**
     * A null id adds no header.
     */
    public T trafficId(String id) {
        if (id != null) {
            addHeader("Traffic-Interceptor", id);
        }
        return (T) this;
    }

    public T disableLog() {
        addHeader("disable_log", "true");
        return (T) this;
    }
}
