/*
 * Moves disk logging off the caller's thread. log and switchLogDir only post messages to a handler
 * on a dedicated HandlerThread, which handles them one at a time in order. Each message carries a
 * (tag, text) Pair in obj, and in what either the log level or SWITCH_LOG_DIR. The handler keeps
 * the current directory, asks the LogFilePattern for a path for each entry and appends the entry
 * with a FileWriter. Entries are dropped while no directory is set or when no path comes back.
 */
package com.ixlaren.memobile.utils.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.ixlaren.memobile.utils.io.IOUtil;
import com.orhanobut.logger.FormatStrategy;

import java.io.File;
import java.io.FileWriter;

/**
 * 磁盘格式化策略，将文本内容写到磁盘
 */

public class DiskFormatStrategy implements FormatStrategy {
    
    private static final String SEPARATOR = "\r\n";
    
    /**
     * Shares msg.what with log levels, so it must stay apart from any level value passed to log.
     */
    private static final int SWITCH_LOG_DIR = 301;
    
    private final Handler mWritingHandler;
    
    DiskFormatStrategy(int maxDiskLogBytes, DiskLogAdapter.LogFilePattern logFilePattern) {
        HandlerThread writingThread = new HandlerThread("DiskLogThread");
        writingThread.start();
        mWritingHandler = new WriteHandler(writingThread.getLooper(), maxDiskLogBytes, logFilePattern);
    }
    
    /**
     * Queued in line with log entries, so entries posted before the switch still go to the old
     * directory.
     */
    void switchLogDir(String dir) {
        mWritingHandler.sendMessage(mWritingHandler.obtainMessage(SWITCH_LOG_DIR, Pair.create("SwitchLogDir", dir)));
    }

    @Override
    public void log(int level, String tag, String message) {
        // The caller line is built here on the calling thread, before posting, because the writer
        // thread's stack would not contain the caller.
        mWritingHandler.sendMessage(mWritingHandler.obtainMessage(level, Pair.create(tag, logMethodStacktrace()+ message)));
    }

    /**
     * Builds a line such as "调用方法: a , b" from the StackTraceCounter names, ending in CRLF; with
     * no counter or no names it is only the CRLF.
     */
    private String logMethodStacktrace() {
        StringBuilder sb = new StringBuilder();
        if (StackTraceCounter.sInstance != null) {
            String[] names = StackTraceCounter.sInstance.count();
            for (int i = 0; i < names.length; i++) {
                if (i == 0) {
                    sb.append("调用方法: ");
                }
                sb.append(names[i]);
                if (i != names.length - 1) {
                    sb.append(" , ");
                }
            }
        }
        sb.append(SEPARATOR);
        return sb.toString();
    }
    
    private static class WriteHandler extends Handler {

        private final int maxDiskLogBytes;
        
        private final DiskLogAdapter.LogFilePattern logFilePattern;

        /**
         * Read and written only on the handler thread.
         */
        private String logDir;

        private WriteHandler(Looper looper, int maxDiskLogBytes, DiskLogAdapter.LogFilePattern logFilePattern) {
            super(looper);
            this.maxDiskLogBytes = maxDiskLogBytes;
            this.logFilePattern = logFilePattern;
        }

        @Override
        public void handleMessage(Message msg) {
            int level = msg.what;
            Pair<String, String> payload = (Pair<String, String>) msg.obj;
            String tag = payload.first;
            String content = payload.second;
            if (level == SWITCH_LOG_DIR) {
                // Switching to a null or empty directory makes every later entry return early
                // until a new directory arrives.
                this.logDir = content;
                return;
            } else if (TextUtils.isEmpty(logDir) || TextUtils.isEmpty(payload.second)) {
                return;
            }
            
            long logTime = System.currentTimeMillis();
            String path = logFilePattern.evaluateLogFilePath(logDir, logTime, maxDiskLogBytes);
            if (path == null) return;
            File logFile = new File(path);
            // Checked before the FileWriter opens the file, because opening creates it; true makes
            // write add the header.
            boolean newFile = !logFile.exists();
            FileWriter writer = null;
            try {
                writer = new FileWriter(logFile, true);
                writer.append(SEPARATOR);
                logFilePattern.write(writer, logTime, level, tag, content, newFile);
                writer.flush();
            } catch (Throwable ignored) {
            } finally {
                IOUtil.closeQuietly(writer);
            }
        }
    }
}
