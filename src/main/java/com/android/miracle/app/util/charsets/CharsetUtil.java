/*
 * One UTF-8 name constant and a lookup; Charset.forName runs on each call, and UTF-8 is always
 * supported.
 */
package com.android.miracle.app.util.charsets;

import java.nio.charset.Charset;

/**
 * 字符集
 */
public class CharsetUtil {

    public static final String UTF_8 = "UTF-8";

    public static Charset getChartsetUTF8() {
        return Charset.forName(UTF_8);
    }
}
