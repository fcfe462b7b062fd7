package com.ixlaren.settings;

/**
 * The device the SDK runs on, as reported to the server.
 */
public interface DeviceInfo {

    String version();

    String name();

    String mac();

    String ip();

    String osName();

    String osVersion();

    boolean isMobile();

    String type();

    String ci();
}
