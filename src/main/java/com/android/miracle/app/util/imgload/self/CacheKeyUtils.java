/*
 * Derives a cache key from an image path: the text after its first question mark.
 */
package com.android.miracle.app.util.imgload.self;

public class CacheKeyUtils {
    /**
     * 根据真实的imagepath 获取key
     *
     * @param reallyImagePath
     * @return
     */
    public static String getHeadImageKey(String reallyImagePath) {
        // With no '?', indexOf gives -1, so the start is 0 and the whole path is kept.
        int startPoint = reallyImagePath.indexOf("?") + 1;
        int endPoint = reallyImagePath.length();
        return reallyImagePath.substring(startPoint, endPoint);
    }
}
