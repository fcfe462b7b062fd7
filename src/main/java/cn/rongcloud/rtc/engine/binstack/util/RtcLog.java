/*
 * Static logging facade over android.util.Log that prefixes every tag with "RongRTC_" and also
 * passes the message to LogRecorder. Each method returns early when level is above its Android
 * priority, so raising level mutes lower priorities. debug goes through info, so it logs at INFO
 * priority and obeys the INFO check. showThread adds the thread name only to the Logcat text, not
 * to the recorded one.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RtcLog {
	private static String tagPrefix = "RongRTC_";
	/**
	 * Android priorities are DEBUG 3, INFO 4, WARN 5, ERROR 6; setting level to Log.WARN drops
	 * info and debug but keeps warn and error.
	 */
	public static int level = Log.DEBUG;
	public static boolean verbose = false;
	public static boolean saveToFile = false;
	public static boolean showThread = false;


	public static void info(String str) {
		if (level > Log.INFO) {
			return;
		}
		Log.i(tagPrefix, showThread ? ("[" + threadName() + "]" + str) : str);
		// The recorded text is "tag][message", or "][message" for the untagged overloads.
		LogRecorder.record("]["+str);
	}

	public static void info(String tag, String str) {
		if (level > Log.INFO) {
			return;
		}
		Log.i(tagPrefix + tag, showThread ? ("[" + threadName() + "]" + str) : str);
		LogRecorder.record(tag+"]["+str);

	}

	public static void debug(String tag, String str) {
		info(tag,str);
	}

	public static void debug(String str) {
		info(str);
	}

	public static void warn(String tag, String str) {
		if (level > Log.WARN) {
			return;
		}
		Log.w(tagPrefix + tag, showThread ? ("[" + threadName() + "]" + str) : str);
		LogRecorder.record(tag+"]["+str);
	}

	public static void error(String str) {
		if (level > Log.ERROR) {
			return;
		}
		Log.e(tagPrefix, showThread ? ("[" + threadName() + "]" + str) : str);
		LogRecorder.record("]["+str);
	}
	public static void error(String tag, String str) {
		if (level > Log.ERROR) {
			return;
		}
		Log.e(tagPrefix + tag, showThread ? ("[" + threadName() + "]" + str) : str);
		LogRecorder.record(tag+"]["+str);
	}
	public static void error(String tag, Exception e) {
		if (level > Log.ERROR) {
			return;
		}
		Log.e(tagPrefix + tag, showThread ? ("[" + threadName() + "]" + stackTraceToString(e)) : stackTraceToString(e));
		LogRecorder.record(tag+"]["+stackTraceToString(e));
	}

	/**
	 * Wraps the trace in CRLF lines; if printing it fails, a fixed placeholder text is returned
	 * instead.
	 */
	private static String stackTraceToString(Exception e) {
		String str = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			str = "\r\n" + sw.toString() + "\r\n";
			sw.close();
			pw.close();
		} catch (Exception ex) {
			str = "ErrorInfoFromException";
		}
		return str;
	}

	/**
	 * Hands the throwable to Log.e itself and, unlike the other overloads, records nothing through
	 * LogRecorder.
	 */
	public static void error(String tag, String str, Throwable e) {
		if (level > Log.ERROR) {
			return;
		}
		Log.e(tagPrefix + tag, showThread ? ("[" + threadName() + "]" + str) : str, e);
	}

	private static String threadName() {
		return Thread.currentThread().getName();
	}

}
