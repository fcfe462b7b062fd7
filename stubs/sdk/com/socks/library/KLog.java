// Stand-in for KLog: init(boolean) switches the library's logging on or off.
package com.socks.library;

public final class KLog {

    private static boolean showLog = true;

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }
}
