package com.ixlaren.nlb.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ixlaren.settings.Settings;

import java.net.InetSocketAddress;

/**
 * The IM server the client connects to ("transport.tcp.host", default 127.0.0.1, and
 * "transport.tcp.port"), looked up once and kept until clearServerCache.
 */
@Singleton
public class NLBService {

    public static final String TCP_HOST = "transport.tcp.host";
    public static final String TCP_PORT = "transport.tcp.port";

    private final Settings settings;
    private volatile InetSocketAddress server;

    @Inject
    public NLBService(Settings settings) {
        this.settings = settings;
    }

    /**
     * The server's address; null when no port is set.
     */
    public InetSocketAddress serverAddress() {
        InetSocketAddress address = server;
        if (address == null) {
            int port = settings.getInt(TCP_PORT, -1);
            if (port <= 0) {
                return null;
            }
            address = new InetSocketAddress(settings.getString(TCP_HOST, "127.0.0.1"), port);
            server = address;
        }
        return address;
    }

    public void clearServerCache() {
        server = null;
    }
}
