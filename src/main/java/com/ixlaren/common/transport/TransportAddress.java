package com.ixlaren.common.transport;

import java.net.InetSocketAddress;

/**
 * Where a transport request goes.
 */
public interface TransportAddress {

    InetSocketAddress address();
}
