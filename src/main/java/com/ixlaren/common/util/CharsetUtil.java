/*
 * Holds the shared UTF-8 charset as a constant. The private constructor stops the class from being
 * instantiated.
 */
package com.ixlaren.common.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets the SDK uses.
 */
public final class CharsetUtil {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private CharsetUtil() {
    }
}
