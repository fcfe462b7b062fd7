/*
 * Static helpers for the file manager: size text for a byte count, a list of user-installed apps
 * as ShareItemInfo entries, and a Chinese label that groups a timestamp by how long ago it was;
 * none of them keeps state between calls.
 */
package com.ixlaren.ui.my.widget.filemanger.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixlaren.ui.my.widget.filemanger.bean.ShareItemInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileManagerUtils {

	/**
	 * Parses a decimal byte count from text; if parsing fails, the exception is swallowed and
	 * "0kb" is returned.
	 */
	public static String getFilesize(String filesize2) {
		String filesize = "0kb";
		try {
			// "#.00" always gives two decimals and drops a leading zero, e.g. 512 becomes
			// "512.00byte" and 1536 becomes "1.50K".
			DecimalFormat df = new DecimalFormat("#.00");
			long file_s = Long.parseLong(filesize2);
			long fileSize = file_s;
			// Zero or negative counts give "0 byte".
			if (fileSize <= 0) {
				filesize = "0 byte";
			} else if (fileSize < 1024) {
				filesize = df.format((double) fileSize) + "byte";
			} else if (fileSize < 1048576) {
				filesize = df.format( fileSize / 1024.0) + "K";
			} else if (fileSize < 1073741824) {
				filesize = df.format( fileSize / 1048576.0) + "M";
			} else {
				filesize = df.format( fileSize / 1073741824.0) + "G";
			}
		} catch (Exception e) {
		}
		return filesize;
	}
	
	// 获取文件的大小
	public static String getFilesize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String filesize = ""; // 计算得到的文件大小
		if (fileSize <= 0) {
			filesize = "0 byte";
		} else if (fileSize < 1024) {
			filesize = df.format((double) fileSize) + "byte";
		} else if (fileSize < 1048576) {
			filesize = df.format( fileSize / 1024.0) + "K";
		} else if (fileSize < 1073741824) {
			filesize = df.format( fileSize / 1048576.0) + "M";
		} else {
			filesize = df.format( fileSize / 1073741824.0) + "G";
		}
		return filesize;
	}

	public static List<ShareItemInfo> getAllInstallApps(Context context) {
		List<ShareItemInfo> shareItemInfos = new ArrayList<ShareItemInfo>();

		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);

		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);

			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				ShareItemInfo shareItem = new ShareItemInfo();
				shareItem.setFileName(pManager.getApplicationLabel(pak.applicationInfo).toString());
				shareItem.setFilepath(pak.applicationInfo.publicSourceDir);
				shareItem.setPackageInfo(pak);
				shareItem.setIsfromSdCard(true);
				shareItemInfos.add(shareItem);
			}
		}
		return shareItemInfos;
	}

	/**
	 * A future time gives a negative diff, which falls into the first branch.
	 */
	public static String getTimeGroupDiffStr(long time) {
		StringBuilder result = new StringBuilder();
		long diff = System.currentTimeMillis() - time;
		long MIN = 1000 * 60;
		long HOUR = MIN * 60;
		long DAY = HOUR * 24;
		long week = DAY * 7;
		long MONTH = DAY * 30;

		try {
			// Within 24 hours the result depends on today's midnight: at or after it gives "今天",
			// before it gives "昨天"; e.g. at 09:00, 22:00 of the day before gives "昨天".
			if (diff <= DAY) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String todayStr = format.format(new Date());
				Date today = format.parse(todayStr);

				// 昨天 86400000-172799999 今天之内0-86399999
				java.sql.Date savedaydate = new java.sql.Date(time);
				// today holds local midnight, because it is parsed back from a date-only string.
				if (today.getTime() - savedaydate.getTime() <= 0) {
					result.append("今天");
				} else {
					result.append("昨天");
				}
			} else if (diff <= 2 * DAY) {
				// 昨天
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar yesterday = Calendar.getInstance();
				yesterday.setTime(format.parse(format.format(new Date())));
				yesterday.add(Calendar.DATE, -1);
				if (time >= yesterday.getTimeInMillis()) {
					result.append("昨天");
				} else {
					result.append("一周内");
				}
			} else if (diff <= week) {
				// 一星期
				result.append("一周内");
			} else if (week < diff && diff <= (2 * week)) {
				// 一周前
				result.append("一周前");
			} else if (diff < MONTH && diff > (2 * week)) {
				// 一个月前
				result.append("一个月前");
			} else {
				result.append("更早");
			}
		} catch (Exception e) {
			Log.e("TimeUtils", e.toString());
			return "";
		}
		return result.toString();
	}
}
