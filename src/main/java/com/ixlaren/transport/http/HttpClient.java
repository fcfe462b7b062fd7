/*
 * Creates a Call for a request; running or cancelling it is the Call's job.
 */
package com.ixlaren.transport.http;

public interface HttpClient {
    Call newCall(HttpRequest request);
}
