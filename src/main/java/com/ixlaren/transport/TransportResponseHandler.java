package com.ixlaren.transport;

/**
 * Receives the answer of one request sent through TransportService, on the executor it names.
 */
public interface TransportResponseHandler<T extends TransportResponse> {

    T newInstance();

    void handleResponse(T response);

    void handleException(TransportException exp);

    /**
     * The ThreadPool executor the answer is handled on.
     */
    String executor();
}
