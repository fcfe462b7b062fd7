/*
 * Appends log entries to a text file, each prefixed with the time and the class, method and line
 * of the code that last called getInstance. setFilePath must be called before loggerDebug writes
 * anything, and setOpenLog switches writing on or off for later calls. The caller frame is kept in
 * a static field shared by all callers, so the location written comes from the most recent
 * getInstance call.
 */
package com.android.miracle.app.util.system;

import com.android.miracle.app.util.date.DateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileWriter;

public class KLogUtils {

    protected KLogUtils() {
        // KLog receives the flag's value only when the singleton is first built; later setOpenLog
        // calls change file writing but are not passed on to KLog here.
        KLog.init(openLog);
    }
    public static void setOpenLog(boolean openLog) {
        KLogUtils.openLog = openLog;
    }

    private static volatile KLogUtils instance = null;
    private static boolean openLog = true;
    private static StackTraceElement st;

    public static KLogUtils getInstance() {
        if (instance == null) {
            synchronized (KLogUtils.class) {
                if (instance == null) {
                    instance = new KLogUtils();
                }
            }
        }
        // Index 0 is getInstance itself, so index 1 is the method that called it.
        st = new Throwable().getStackTrace()[1];
        return instance;
    }

    private String filename = "";
    private File filedir = null;

    /**
     * 设置保存log的文件路径
     *
     * @param filedir
     * @param filename
     */
    public void setFilePath(File filedir, String filename) {
        if (StringUtils.isBlank(filename)) {
            // A blank name is rejected with IllegalAccessError; filedir may be null, in which case
            // loggerDebug writes nothing.
            throw new IllegalAccessError("文件地址不能为空");
        }
        this.filename = filename;
        this.filedir = filedir;
    }

    public void loggerDebug(String TAG, String message) {
        if (openLog) {
            String filepath;
            if (filedir != null) {
                // If mkdirs fails, the second check is false and the entry is dropped.
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }
                if (filedir.exists()) {
                    filepath = filedir + "/" + filename;
                    this.addContent(filepath, logAddTag(TAG, message));
                }
            }
        }
    }


    public void loggerDebug(String TAG, String message, boolean encrypt) {
        if (TAG == null) TAG = "";
        if (encrypt) {
            loggerDebug(TAG, message);
        } else {
            loggerDebug(TAG, message);
        }
    }

    private String logAddTag(String TAG, String message) {
        if (st != null) {
            String className = st.getClassName();
            // Keeps the simple class name, e.g. "com.x.Foo" becomes "Foo".
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = st.getMethodName();
            int lineNumber = st.getLineNumber();
            message = "时间: " + DateUtils.getDateTime(System.currentTimeMillis()) + "" +
                    "\n" + "所在类：" + className + "，所在方法：" + methodName + "，所在行：" + lineNumber +
                    "" + "\n" + "log：----" + message + "----" + "\n";
        }
        return message;
    }

    private void addContent(String filePath, String newContent) {
        FileWriter fileWriter = null;
        try {
            // true opens the file in append mode; any write error is swallowed, so logging never
            // throws to the caller.
            fileWriter = new FileWriter(filePath, true);

            fileWriter.write(newContent);

        } catch (Exception e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
