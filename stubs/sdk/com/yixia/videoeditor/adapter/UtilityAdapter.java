// Stand-in for Yixia's native UtilityAdapter: there is no native filter parser, so these do nothing.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {

    public static void initFilterParser() {
    }

    public static void freeFilterParser() {
    }
}
