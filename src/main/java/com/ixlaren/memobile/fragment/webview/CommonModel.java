package com.ixlaren.memobile.fragment.webview;

import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.utils.log.DefaultDiskLogFilePattern;
import com.ixlaren.mmbusinesslogiclayer.PathManager;

import java.io.File;
import java.util.List;

/**
 * Work on the app's own files that pages and tasks share.
 */
public class CommonModel {

    /**
     * Days of logs kept: today and the six days before it.
     */
    static final int LOG_KEEP_DAYS = 7;

    /**
     * Deletes the log files (yyyyMMdd_N.log in the sharable log directory) of days before the
     * kept ones; returns how many were deleted.
     */
    public int clearExpiredLog() {
        long lastExpiredDay = System.currentTimeMillis() - LOG_KEEP_DAYS * 24L * 60 * 60 * 1000;
        DefaultDiskLogFilePattern pattern = new DefaultDiskLogFilePattern(MyApplication.myApplication);
        List<String> expired = pattern.logPathFilter(PathManager.get().getSharableLogDir(), 0, lastExpiredDay,
                Integer.MAX_VALUE, false);
        int deleted = 0;
        for (String path : expired) {
            if (new File(path).delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
