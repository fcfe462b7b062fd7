// Stand-in for Yixia VCamera's FileUtils: checkFile tells whether a file exists.
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }
}
