/*
 * Declares no members, so it serves only as a type marker.
 */
package com.ixlaren.transport.http;

public interface HttpTransport {

}
