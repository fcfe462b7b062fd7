package com.ixlaren.annotations.enums;

/**
 * What a route leads to.
 */
public enum RouteType {
    ACTIVITY,
    X_PROVIDER,
    FRAGMENT,
    SERVICE,
    UNKNOWN
}
