package cn.rongcloud.rtc.engine.binstack.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends engine log lines to a file when RtcLog.saveToFile is on. */
public class LogRecorder {

	/** The file written to; null keeps the lines in logcat only. */
	public static String logFilePath = null;

	public static synchronized void record(String line) {
		if (!RtcLog.saveToFile || logFilePath == null) {
			return;
		}
		File file = new File(logFilePath);
		try (FileWriter writer = new FileWriter(file, true)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write("[" + time + "][" + line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
