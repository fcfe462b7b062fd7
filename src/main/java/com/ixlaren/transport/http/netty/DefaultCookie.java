/*
 * Wraps a Netty cookie and passes every attribute read and write through to it. It adds an expiry
 * check measured from this wrapper's own creation time. The timestamp is taken when the wrapper is
 * built, not when the server issued the cookie, so wrapping an existing Netty cookie starts its
 * lifetime again.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.transport.http.cookie.Cookie;

public class DefaultCookie implements Cookie {

    private final io.netty.handler.codec.http.cookie.Cookie proxy;
    /**
     * Wall-clock milliseconds at wrapping time; hasExpired measures maxAge from this point.
     */
    private long whenCreated;

    public DefaultCookie(String name, String value) {
        this(new io.netty.handler.codec.http.cookie.DefaultCookie(name, value));
    }

    public DefaultCookie(io.netty.handler.codec.http.cookie.Cookie wrapCookie) {
        proxy = wrapCookie;
        whenCreated = System.currentTimeMillis();
    }

    @Override
    public String name() {
        return proxy.name();
    }

    @Override
    public String value() {
        return proxy.value();
    }

    @Override
    public void setValue(String value) {
        proxy.setValue(value);
    }

    @Override
    public boolean wrap() {
        return proxy.wrap();
    }

    @Override
    public void setWrap(boolean wrap) {
        proxy.setWrap(wrap);
    }

    @Override
    public String domain() {
        return proxy.domain();
    }

    @Override
    public void setDomain(String domain) {
        proxy.setDomain(domain);
    }

    @Override
    public String path() {
        return proxy.path();
    }

    @Override
    public void setPath(String path) {
        proxy.setPath(path);
    }

    @Override
    public long maxAge() {
        return proxy.maxAge();
    }

    @Override
    public void setMaxAge(long maxAge) {
        proxy.setMaxAge(maxAge);
    }

    @Override
    public boolean isSecure() {
        return proxy.isSecure();
    }

    @Override
    public void setSecure(boolean secure) {
        proxy.setSecure(secure);
    }

    @Override
    public boolean isHttpOnly() {
        return proxy.isHttpOnly();
    }

    @Override
    public void setHttpOnly(boolean httpOnly) {
        proxy.setHttpOnly(httpOnly);
    }

    @Override
    public boolean hasExpired() {
        // A maxAge of 0 means the cookie expires at once, and this is checked before any
        // elapsed-time test.
        if (maxAge() == 0) {
            return true;
        }
        // A maxAge of -1, or none at all (Netty's UNDEFINED_MAX_AGE), is treated as never expiring.
        if (maxAge() == -1 || maxAge() == io.netty.handler.codec.http.cookie.Cookie.UNDEFINED_MAX_AGE) {
            return false;
        }
        // Elapsed time is truncated to whole seconds. With maxAge 2, a cookie created 2500 ms ago
        // gives 2, which is not greater than 2, so it is still live; it expires once 3000 ms have
        // passed.
        long deltaSecond = (System.currentTimeMillis() - whenCreated) / 1000;
        if (deltaSecond > maxAge()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ordering comes entirely from the wrapped cookie's compareTo.
     */
    @Override
    public int compareTo(io.netty.handler.codec.http.cookie.Cookie o) {
        return proxy.compareTo(o);
    }
}
