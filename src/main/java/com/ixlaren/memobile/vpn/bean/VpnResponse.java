package com.ixlaren.memobile.vpn.bean;

/**
 * The result of a VPN connect.
 */
public class VpnResponse {
    private final boolean connected;

    public VpnResponse(boolean connected) {
        this.connected = connected;
    }
}
