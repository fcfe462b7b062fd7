/*
 * Decides where disk log entries go and how log files are named, ordered, listed and written,
 * using names of the form yyyyMMdd_N.log with one counter sequence per day. evaluateLogFilePath
 * first checks that the directory is reachable and caches a positive result per directory. It then
 * resumes from the day's last known counter, steps past existing files and reuses the last one
 * until it reaches the size limit. splitLogName turns a name into a {date, counter} pair, and
 * compare, diskCounterOfLogFileName, headAndTailOfLogFileTime and logPathFilter all order or
 * filter by that pair. The date formats and maps are shared instance state with no locking;
 * DiskFormatStrategy calls evaluateLogFilePath and write from its single writer thread.
 */
package com.ixlaren.memobile.utils.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.ixlaren.mmutilitylayer.Maths.MathsUtil;
import com.ixlaren.memobile.utils.PermissionUtils;
import com.ixlaren.memobile.utils.app.AppInfo;
import com.ixlaren.memobile.utils.device.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 默认存日志策略
 */

public class DefaultDiskLogFilePattern implements DiskLogAdapter.LogFilePattern {
    
    /**
     * CRLF that ends the header line, separates the timestamp line from the content, and is also
     * written by DiskFormatStrategy before each entry.
     */
    private static final String SEPARATOR = "\r\n";

    /**
     * 日志文件名的时间戳部分的时间格式
     */
    private final SimpleDateFormat logFileNameFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    
    /**
     * 日志文件名
     */
    private final Pattern logFileNamePattern = Pattern.compile("^(\\d+)_(\\d+).log$");
    /**
     * Second-precision stamp in brackets with a trailing space, written on its own line before
     * each entry's content.
     */
    private final SimpleDateFormat logTimeStampFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ", Locale.getDefault());
    private final Context context;
    /**
     * Stores only positive reachability results per directory; a false result is never stored, so
     * an unreachable directory is checked again on every call.
     */
    private final Map<String, Boolean> permissionCheckers = new HashMap<>();
    /**
     * Last counter chosen for each day prefix, so later calls start scanning from that file
     * instead of listing the directory again.
     */
    private final Map<String, Integer> logFileCounters = new HashMap<>();
    private final String logFileDescription;
    
    /**
     * Builds the device and app header once; write prepends it to every newly created file.
     */
    public DefaultDiskLogFilePattern(Context context) {
        this.context = context.getApplicationContext();
        this.logFileDescription = defaultLogFileDescription(context);
    }

    /**
     * One header line ending in CRLF, with the manufacturer, API level and release, app version
     * name and version code.
     */
    private String defaultLogFileDescription(Context context) {
        return "Manufacture:" + DeviceInfo.getDeviceManufacture() +
                " ; ApiLevel = " + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE +
                " ; VersionName = " + AppInfo.getAppVersion(context) + 
                " ; VersionCode = " + AppInfo.getAppVersionCode(context) + 
                SEPARATOR;
    }

    /**
     * A path under the parent of the app cache directory counts as reachable with no permission
     * check. Any other path needs mounted external storage and both storage permissions granted. A
     * null or empty dir gives false.
     */
    private boolean isDirReachable(Context context, String dir) {
        boolean reachable = false;
        if (!TextUtils.isEmpty(dir)) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.getParent() != null && dir.startsWith(cacheDir.getParent())) {
                reachable = true;
            } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The PERMISSION_DENIED key holds the denied permissions. A missing or empty list
                // counts as all granted.
                List<String> denied = PermissionUtils.getAllPermissionStatus(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).get(PackageManager.PERMISSION_DENIED);
                reachable = denied == null || denied.isEmpty();
            }
        }
        return reachable;
    }

    @Override
    public String evaluateLogFilePath(String logDir, long logTime, int maxDiskLogBytes) {
        Boolean checked = permissionCheckers.get(logDir);
        // Recheck unless an earlier call already found this directory reachable.
        if (checked == null || !checked) {
            checked = isDirReachable(context, logDir);
            if (checked) {
                permissionCheckers.put(logDir, true);
            }
        }
        if (!checked) {
            return null;
        }
        
        String path;
        File folder = new File(logDir);
        // If the directory neither exists nor can be created, null is returned and the caller
        // drops the entry.
        if (folder.exists() || folder.mkdirs()) {
            String logFileNamePrefix = logFileNameFormat.format(logTime);
            Integer lastLogFileCounter = logFileCounters.get(logFileNamePrefix);
            if (lastLogFileCounter == null) {
                // With no cached counter for this day, start from the highest counter on disk, or
                // 1 when the day has no files.
                lastLogFileCounter = diskCounterOfLogFileName(logDir, logTime);
            }

            int newFileCount = lastLogFileCounter;
            Pair<File, Integer> existingFilePair = null, newFilePair;
            // Walks forward while files exist and remembers the last existing one. For example,
            // starting at 1 with D_1.log and D_2.log on disk, where D is the day prefix,
            // existingFilePair ends as D_2 and newFileCount as 3.
            while ((newFilePair = Pair.create(new File(folder, String.format("%s_%s.log", logFileNamePrefix, newFileCount)), newFileCount)).first.exists()) {
                existingFilePair = newFilePair;
                newFileCount++;
            }
            // A new file at the first free counter is used when none exists or the last one has
            // reached maxDiskLogBytes; otherwise entries keep going to the last file. The size is
            // checked before writing, so a file can pass the limit by one entry.
            if (existingFilePair == null || existingFilePair.first.length() >= maxDiskLogBytes) {
                newFilePair = Pair.create(new File(folder, String.format("%s_%s.log", logFileNamePrefix, newFileCount)), newFileCount);
            } else {
                newFilePair = existingFilePair;
            }
            // The cached counter is the file chosen now, so the next call's scan starts there.
            logFileCounters.put(logFileNamePrefix, newFilePair.second);
            path = newFilePair.first.getAbsolutePath();
        } else {
            path = null;
        }
        return path;
    }
    
    /**
     * Returns the largest counter among this day's files, at least 1. Non-matching names split to
     * {0, 0} and never match a real day.
     */
    private int diskCounterOfLogFileName(String logDir, long logTime) {
        int counter = 1;
        // The day as a number in yyyyMMdd form, comparable with the first element of splitLogName.
        long logFormatTime = Long.valueOf(logFileNameFormat.format(logTime));
        String[] list = new File(logDir).list();
        if (list != null && list.length > 0) {
            for (String name : list) {
                long[] splits = splitLogName(name);
                if (splits[0] == logFormatTime && splits[1] > counter) {
                    counter = (int) splits[1];
                }
            }
        }
        return counter;
    }

    @Override
    public int compare(String leftLogPath, String rightLogPath) {
        String leftName = new File(leftLogPath).getName();
        String rightName = new File(rightLogPath).getName();
        // Both names are reduced to {date, counter} pairs, which MathsUtil.compare orders; a name
        // that does not match the pattern is treated as {0, 0}.
        return MathsUtil.compare(splitLogName(leftName), splitLogName(rightName));
    }

    /**
     * Parses yyyyMMdd_N.log into {date, counter}; a null or non-matching name gives {0, 0}, which
     * callers use to skip it.
     */
    private long[] splitLogName(String name) {
        if (name != null) {
            Matcher matcher = logFileNamePattern.matcher(name);
            if (matcher.find()) {
                return new long[] { Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)) };
            }
        }
        return new long[] { 0, 0 };
    }

    @Override
    public long[] headAndTailOfLogFileTime(String logDir) {
        // Stays {0, 0} when the directory is missing or empty, no name matches, or parsing fails;
        // otherwise it holds the start-of-day millis of the earliest and latest day prefixes,
        // parsed in the default time zone.
        long[] result = { 0, 0 };
        if (logDir != null) {
            File dir = new File(logDir);
            if (dir.exists()) {
                String[] names = dir.list();
                if (names != null && names.length > 0) {
                    List<Long> predates = new ArrayList<>();
                    for (String name : names) {
                        long predate = splitLogName(name)[0];
                        // Non-matching names split to date 0 and are left out.
                        if (predate > 0) {
                            predates.add(predate);
                        }
                    }

                    Collections.sort(predates, Long::compareTo);
                    if (!predates.isEmpty()) {
                        try {
                            long headTime = logFileNameFormat.parse(String.valueOf(predates.get(0))).getTime();
                            long tailTime = logFileNameFormat.parse(String.valueOf(predates.get(predates.size() - 1))).getTime();
                            result[0] = headTime;
                            result[1] = tailTime;
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<String> logPathFilter(String logDir, long startLogTime, long endLogTime, int maxLogFile, boolean desc) {
        // Keeps files whose day lies between the days of startLogTime and endLogTime inclusive,
        // ignoring the time of day. Returns up to maxLogFile absolute paths from the oldest end,
        // or from the newest end when desc is true.
        List<String> result = new ArrayList<>();
        if (logDir != null && new File(logDir).exists()) {
            long[] startLogTimeSplit = { Long.valueOf(logFileNameFormat.format(startLogTime)), 0 };
            long[] endLogTimeSplit = { Long.valueOf(logFileNameFormat.format(endLogTime)), 0 };
            Map<String, long[]> logNameSplits = new HashMap<>();
            // The filter records each accepted name's split so the sort can look it up instead of
            // parsing again.
            File[] files = new File(logDir).listFiles((dir, name) -> {
                long[] split = splitLogName(name);
                // The sum is above zero only for names that matched the pattern.
                boolean accept = split[0] + split[1] > 0 && split[0] >= startLogTimeSplit[0] && split[0] <= endLogTimeSplit[0];
                if (accept) {
                    logNameSplits.put(name, split);
                }
                return accept;
            });
            if (files != null && files.length != 0) {
                List<File> logs = Arrays.asList(files);
                Collections.sort(logs, (left, right) -> MathsUtil.compare(logNameSplits.get(left.getName()), logNameSplits.get(right.getName())));
                int logsCount = logs.size();
                // Clamping keeps both loops in range. With 5 files and maxLogFile 3, desc yields
                // indexes 4, 3, 2 and ascending yields 0, 1, 2; a zero or negative limit yields
                // nothing.
                maxLogFile = Math.min(logsCount, maxLogFile);
                if (desc) {
                    for (int index = logsCount - 1; index >= logsCount - maxLogFile; index--) {
                        result.add(logs.get(index).getAbsolutePath());
                    }
                } else {
                    for (int index = 0; index < maxLogFile; index++) {
                        result.add(logs.get(index).getAbsolutePath());
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void write(FileWriter writer, long logTime, int level, String tag, String content, boolean newFile) throws Exception {
        // Level and tag are not written; only the header (for new files), the timestamp line and
        // the content are.
        if (newFile) {
            writer.append(logFileDescription);
        }
        writer.append(logTimeStampFormat.format(logTime)).append(SEPARATOR).append(content);
    }
}
