// Stand-in for Yixia VCamera's VCamera: holds the video cache folder.
package com.yixia.camera;

public class VCamera {

    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }
}
