package com.ixlaren.api;

/**
 * Callback of an asynchronous action: exactly one of the two methods is called.
 */
public interface ActionListener<Response> {

    void onResponse(Response response);

    void onFailure(Throwable e);
}
