// Stand-in for iFlytek MSC's Setting: engine switches, ignored.
package com.iflytek.cloud;

public class Setting {

    public static void setLocationEnable(boolean enable) {
    }

    public static void setShowLog(boolean show) {
    }
}
