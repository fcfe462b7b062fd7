package com.ixlaren.common.util;

import java.util.UUID;

/**
 * Random ids without dashes.
 */
public final class UuidUtils {

    private UuidUtils() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
