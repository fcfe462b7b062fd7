// Stand-in for Alibaba UTDID's Base64 utility, handed on to android.util.Base64 (same flags).
package com.ta.utdid2.android.utils;

public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
