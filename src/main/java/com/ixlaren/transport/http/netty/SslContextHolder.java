/*
 * Lazily builds one client TLS context with default settings. Double-checked locking on the class
 * makes concurrent first calls build it only once. Later calls return the same instance whatever
 * settings are passed.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.settings.Settings;

import javax.net.ssl.SSLException;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

/**
 * One client TLS context shared by all https calls, built on first use.
 */
public final class SslContextHolder {

    /**
     * volatile makes the built context visible to threads that skip the lock.
     */
    private static volatile SslContext sslContext;

    private SslContextHolder() {
    }

    public static SslContext getSslContext(Settings settings) throws SSLException {
        if (sslContext == null) {
            synchronized (SslContextHolder.class) {
                if (sslContext == null) {
                    sslContext = SslContextBuilder.forClient().build();
                }
            }
        }
        return sslContext;
    }
}
