package com.ixlaren.util;

import java.io.File;

/**
 * 日志文件管理：日志目录中本应用的日志只保留最近几天的
 */
public class LogFileManager {

	/** 保留天数 */
	private static final long KEEP_DAYS = 7;

	/**
	 * Deletes the logs "&lt;appName&gt;&lt;date&gt;.log" in dir that are older than KEEP_DAYS days.
	 */
	public void checkFileList(String dir, String appName) {
		File[] files = new File(dir).listFiles();
		if (files == null || appName == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - KEEP_DAYS * 24L * 60 * 60 * 1000;
		for (File file : files) {
			String name = file.getName();
			if (file.isFile() && name.startsWith(appName) && name.endsWith(".log")
					&& file.lastModified() < oldest) {
				file.delete();
			}
		}
	}
}
