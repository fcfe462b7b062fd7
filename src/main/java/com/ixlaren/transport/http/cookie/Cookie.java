/*
 * Extends Netty's cookie interface with an expiry check. The other methods redeclare Netty's
 * accessors unchanged, so one implementation satisfies both types.
 */
package com.ixlaren.transport.http.cookie;

public interface Cookie extends io.netty.handler.codec.http.cookie.Cookie {
    /**
     * Reports whether the cookie's lifetime has run out; each implementation decides how maxAge
     * and the creation time combine.
     */
    public boolean hasExpired();

    @Override
    public String name();

    @Override
    public String value();

    @Override
    public void setValue(String value);

    @Override
    public void setWrap(boolean wrap);

    @Override
    public boolean wrap();

    @Override
    public String domain();

    @Override
    public void setDomain(String domain);

    @Override
    public String path();

    @Override
    public void setPath(String path);

    @Override
    public long maxAge();

    @Override
    public void setMaxAge(long maxAge);

    @Override
    public boolean isSecure();

    @Override
    public void setSecure(boolean secure);

    @Override
    public boolean isHttpOnly();

    @Override
    public void setHttpOnly(boolean httpOnly);
}
