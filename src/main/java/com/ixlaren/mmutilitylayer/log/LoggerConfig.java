/*
 * Fluent settings behind VLogger: init swaps all Logger adapters for one Android adapter tagged as
 * given, the two flags are read through package-private getters, and logDirPath writes LogToFile's
 * shared static directory.
 */
package com.ixlaren.mmutilitylayer.log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LoggerConfig {
    private static final String DEFAULT_TAG = "Logger";
    private boolean log2File = false;
    private boolean debugMode = true;

    /**
     * Package-private; installs the default tag at once so logging works before any init call.
     */
    LoggerConfig() {
        init(DEFAULT_TAG);
    }

    public LoggerConfig init(String tag) {
        // every level is logged, under the given tag
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().tag(tag).build()));
        return this;
    }

    public LoggerConfig log2File(boolean log2File) {
        this.log2File = log2File;
        return this;
    }

    public LoggerConfig logDirPath(String path) {
        LogToFile.setLogDir(path);
        return this;
    }

    public LoggerConfig debugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    boolean isLog2File() {
        return log2File;
    }

    boolean debugMode() {
        return debugMode;
    }
}
