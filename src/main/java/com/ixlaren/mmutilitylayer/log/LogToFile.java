/*
 * Appends log entries to a per-day text file under a configurable directory, off the caller's
 * thread. printlnToFile stamps each message with the time and calling thread, then queues it on a
 * lazily built single-thread executor, so entries are written one at a time in submission order.
 * The writer appends to the day's file with a separator line and skips work while no directory is
 * set.
 */
package com.ixlaren.mmutilitylayer.log;

import android.text.TextUtils;

import com.ixlaren.mmutilitylayer.io.IOUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogToFile {

    /**
     * SimpleDateFormat is not thread-safe and this one is used on any caller's thread, so
     * buildThreadInfo locks on it.
     */
    private static final SimpleDateFormat TIMESTAMP_FMT = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ", Locale.getDefault());
    /**
     * Used only from the single writer thread, so it needs no lock.
     */
    private static final SimpleDateFormat FILE_FMT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * 日志文件地址
     */
    private static String logFileDir = "";

    /**
     * No validation: a null or empty path makes later writes return early without logging.
     */
    public static void setLogDir(String filePath) {
        logFileDir = filePath;
    }

    /**
     * 按指定格式得到系统时间，格式为空时使用 yyyyMMddHHmmss
     *
     * @return 格式化后的当前时间
     */
    public static String nowString(SimpleDateFormat simpleDateFormat) {
        String result = null;
        if (simpleDateFormat == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
            result = sdf.format(new Date()); // new Date()为获取当前系统时间
        } else {
            Date now = new Date();
            result = simpleDateFormat.format(now);
        }
        return result;
    }

    private static Executor singlePool;

    private synchronized static Executor getSinglePool() {
        if (singlePool == null) {
            // One thread and an unbounded queue: tasks are not rejected and run strictly in order,
            // and the core thread stays alive between entries.
            singlePool = new ThreadPoolExecutor(1, 1, 0L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return singlePool;
    }

    /**
     * 打印到日志文件中  存在相互阻塞，每次一个线程写入，保证按顺序写入
     *
     * @param message 日志内容
     */
    public static void printlnToFile(String message) {
        // Built on the calling thread so the recorded thread is the logger's caller, not the pool
        // worker.
        final String info = buildThreadInfo(message);

        getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                singleIo2Write(info);
            }
        });

    }

    private static String buildThreadInfo(String message) {
        StringBuffer sb = new StringBuffer();
        synchronized (TIMESTAMP_FMT) {
            sb.append(TIMESTAMP_FMT.format(new Date()));
        }
        sb.append("\r\n");
        sb.append("线程信息: " + Thread.currentThread());
        sb.append("\r\n");
        sb.append(message);

        return sb.toString();
    }

    private static void singleIo2Write(String message) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(logFileDir)) {
            return;
        }
        // The file name is the current day as yyyyMMdd, so entries after midnight start a new
        // file.
        String now = nowString(FILE_FMT);
        File dir = new File(logFileDir);
        // If the directory neither exists nor can be created, the entry is dropped without error.
        if (dir.exists() || dir.mkdirs()) {
            FileWriter fileWriter = null;
            final String logPath = logFileDir + File.separator + now;
            try {
                // Append mode keeps earlier entries of the same day; a write failure is only
                // printed.
                fileWriter = new FileWriter(logPath, true);
                fileWriter.write(message);
                fileWriter.write("\r\n");
                fileWriter.write("================================================================");
                fileWriter.write("\r\n");
                fileWriter.flush();
            } catch (Exception insideEx) {
                insideEx.printStackTrace();
            } finally {
                IOUtil.closeQuietly(fileWriter);
            }

        }
    }

    /**
     * 打印到日志文件中
     *
     * @param throwable 异常，为null时只打印消息
     * @param message   日志内容
     */
    public static void printlnToFile(Throwable throwable, String message) {
        if (throwable == null) {
            printlnToFile(message);
        } else {
            // Message first, then the full stack trace captured into a string, all sent as one
            // queued entry.
            StringBuilder sb = new StringBuilder("\r\n" + message + "\r\n");
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            sb.append(writer.toString());
            printlnToFile(sb.toString());
        }
    }

}
