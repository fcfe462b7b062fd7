/*
 * Holds the VPN login's host, port, account name and password; all four are final, set in the
 * constructor and only read through getters.
 */
package com.ixlaren.memobile.vpn.bean;

/**
 * Where and as whom the VPN logs in.
 */
public class VpnRequest {
    private final String host;
    /**
     * Boxed, so the port may be null; unboxing a null into an int throws NullPointerException.
     */
    private final Integer port;
    private final String name;
    private final String password;

    public VpnRequest(String host, Integer port, String name, String password) {
        this.host = host;
        this.port = port;
        this.name = name;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
