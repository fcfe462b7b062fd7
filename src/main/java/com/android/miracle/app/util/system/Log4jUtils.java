/*
 * Writes debug and error messages to a file through a log4j Logger held in static fields.
 * getInstance creates the single instance, and its constructor builds the logger and a timestamped
 * layout. setFilePath must then attach a FileAppender, because every logging method is silent
 * while that appender is null or openLog is false.
 */
package com.android.miracle.app.util.system;

import com.android.miracle.app.util.string.StringUtils;

import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * 写Log到文件
 */
public class Log4jUtils {

	private static Logger logger;

	private static PatternLayout patternLayout;

	private static FileAppender fileAppender;

	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile Log4jUtils instance = null;

	private static boolean openLog = true;

	public static void setOpenLog(boolean openLog) {
		Log4jUtils.openLog = openLog;
	}

	protected Log4jUtils() {
		configLog4jInfo();
	}

	public static Log4jUtils getInstance() {
		if (instance == null) {
			synchronized (Log4jUtils.class) {
				if (instance == null) {
					instance = new Log4jUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 需要调用了才有效
	 * 
	 * @param filePath
	 */
	public void setFilePath(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			throw new IllegalAccessError("文件地址不能为空");
		}
		try {
			// Detaching and closing the old appender leaves exactly one file target after a path
			// change.
			if (fileAppender != null) {
				logger.removeAppender(fileAppender);
				fileAppender.close();
			}
			fileAppender = new FileAppender(patternLayout, filePath);
			logger.addAppender(fileAppender);
		} catch (IOException e) {
			// A failed open leaves no appender, which turns off file logging until a later call
			// succeeds.
			fileAppender = null;
			e.printStackTrace();
		}
	}

	public void loggerDebug(String message) {
		if (fileAppender != null && openLog) {
			logger.debug(message);
		}
	}

	public void loggerDebug(String message, boolean encrypt) {
		if (encrypt) {
			loggerEncryptDebug(message);
		} else {
			loggerDebug(message);
		}
	}

	public void loggerEncryptDebug(String message) {
		// TODO 加密message
		loggerDebug(message);
	}

	public void errorLogger(String message) {
		if (fileAppender != null && openLog) {
			logger.error(message);
		}
	}

	private static void configLog4jInfo() {
		logger = Logger.getLogger(Log4jUtils.class);
		patternLayout = new PatternLayout();
		patternLayout.setConversionPattern("%d{yyyy-MM-dd HH:mm:ss} %m %n");
	}

	/**
	 * Works only after getInstance has run, since logger is set in the constructor.
	 */
	public static void addAppender(Appender appender) {
		logger.addAppender(appender);
	}
}
