package com.ixlaren.memobile.utils.log;

import android.content.Context;

import com.orhanobut.logger.LogAdapter;

import java.io.FileWriter;
import java.util.Comparator;
import java.util.List;

/**
 * 存本地日志适配器
 */
public class DiskLogAdapter implements LogAdapter {

    /**
     * 1 MiB (1,048,576 bytes) per file before the next counter is started.
     */
    private static final int MAX_DISK_LOG_BYTES = 1024 * 1024;
    
    /**
     * 日志文件规则
     */
    private LogFilePattern logFilePattern;
    
    /**
     * 配置的日志文件所在目录
     */
    private String mConfigDiskLogDir;

    /**
     * 磁盘格式化策略
     */
    private DiskFormatStrategy mStrategy;

    /**
     * Starts with no directory, so nothing is written to disk until one is set through LogSetting.
     */
    public DiskLogAdapter(Context context) {
        this(context, null, MAX_DISK_LOG_BYTES, new DefaultDiskLogFilePattern(context));
    }

    public DiskLogAdapter(Context context, String diskLogDir, int maxDiskLogBytes, LogFilePattern logFilePattern) {
        this.logFilePattern = logFilePattern;
        this.mStrategy = new DiskFormatStrategy(maxDiskLogBytes, logFilePattern);
        reevaluateDiskLog(diskLogDir);
    }

    /**
     * 配置了日志目录时才写磁盘
     * */
    @Override
    public boolean isLoggable(int priority, String tag) {
        // Read on the caller thread. The writer thread holds its own copy, updated through the
        // queued switch.
        return mConfigDiskLogDir != null;
    }

    @Override
    public void log(int priority, String tag, String message) {
        mStrategy.log(priority, tag, message);
    }   
    
    /**
     * Updates the gate and queues the switch together. A null directory turns disk logging off.
     */
    void reevaluateDiskLog(String dir) {
        mConfigDiskLogDir = dir;
        mStrategy.switchLogDir(mConfigDiskLogDir);
    }
    
    public LogFilePattern getLogFilePattern() {
        return logFilePattern;
    }

    /**
     * Also a Comparator over paths, so log files can be ordered by the day and counter in their
     * names.
     */
    public interface LogFilePattern extends Comparator<String> {
        /**
         * 获取日志文件路径
         * @param logDir 日志文件目录
         * @return 日志文件路径
         */
        String evaluateLogFilePath(String logDir, long logTime, int maxDiskLogBytes);

        /**
         * 根据 文件名中的部分时间戳比较大小
         * @param leftLogPath 左侧比较文件路径
         * @param rightLogPath 右侧比较文件路径
         * @return 同{@link java.util.Comparator}
         */
        int compare(String leftLogPath, String rightLogPath);

        /**
         * 文件目录内最早的一个文件和最新的一个文件的时间戳数组
         * [最早的一个文件时间戳, 最新的一个文件时间戳]
         * @param logDir 文件目录
         * @see #evaluateLogFilePath(String, long, int)
         */
        long[] headAndTailOfLogFileTime(String logDir);

        /**
         * 查找指定时间戳范围内的所有日志
         * @param logDir 日志文件目录
         * @param startLogTime 范围起始时间戳
         * @param endLogTime 范围结束时间戳
         * @param maxSize 集合最大长度
         * @param desc 是否按时间戳降序
         * @return 当时间戳范围内包含的日志
         * @see #headAndTailOfLogFileTime(String)
         */
        List<String> logPathFilter(String logDir, long startLogTime, long endLogTime, int maxSize, boolean desc);

        /**
         * 将{@param content}写入日志文件FileWriter{@param writer}
         * @param writer 写入文件
         * @param level 日志级别
         * @param tag 日志TAG
         * @param content 日志内容
         * @param newFile 根据{@link #evaluateLogFilePath(String, long, int)} 计算路径对应的文件，判断文件是否是新创建的
         * @see #evaluateLogFilePath(String, long, int)
         */
        void write(FileWriter writer, long logTime, int level, String tag, String content, boolean newFile) throws Exception;
    }
}
