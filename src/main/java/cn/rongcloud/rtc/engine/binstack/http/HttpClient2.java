/*
 * Sends a request body to a URL over HttpURLConnection and returns the response text. getInstance
 * creates the shared instance on first use and resets the static timing and log fields on every
 * call. post hands off to request, which gets a connection from openConnection, writes the body,
 * then reads the reply. Failures are printed, not thrown, so callers get an empty or partial
 * string.
 */
package cn.rongcloud.rtc.engine.binstack.http;

import cn.rongcloud.rtc.engine.binstack.util.RtcLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient2 {
	private String serverUrl = "";
	private String tag = "RongRTCHttpClient";
	private static StringBuffer logBuffer = null;
	private static long startTime = 0;
	private static boolean started = false;
	private static long endTime = 0;

	private HttpClient2() {
	}

	public static HttpClient2 instance;

	public static synchronized HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}
		startTime = 0;
		endTime = 0;
		logBuffer = new StringBuffer();
		started = false;
		return instance;
	}

	public String post(String url, String body) {
		return request("POST", url, body);
	}

	private String request(String method, String url, String body) {
		RtcLog.info(tag, "Do request: " + method + " : " + url);
		HttpURLConnection conn = null;
		// Stays "" when the connection cannot be opened or fails before any line is read; a
		// failure mid-read returns the lines read so far.
		String res = "";
		try {
			conn = openConnection(url);
			if (conn == null) {
				return "";
			}
			conn.setRequestMethod(method);
			if (method.equals("POST")) {
				conn.setDoOutput(true);
			}
			conn.setDoInput(true);
			// Each limit is 5000 ms; hitting one throws, is caught below, and the method returns
			// whatever was read so far.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.connect();
			PrintWriter pw = null;
			if (method.equals("POST")) {
				OutputStream os = conn.getOutputStream();
				pw = new PrintWriter(os);
				pw.write(body);
				pw.flush();
				pw.close();
			}
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			BufferedReader bf = new BufferedReader(in);
			String str = "";
			while ((str = bf.readLine()) != null) {
				// Lines are joined without their line breaks, so a reply "a\nb" comes back as
				// "ab".
				res = res + str;
			}
			in.close();
			RtcLog.info(tag, "result: " + res);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}

	/**
	 * Returns null on a malformed URL or any open failure, which request turns into an empty
	 * result.
	 */
	private HttpURLConnection openConnection(String address) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(address);
			if (address.startsWith("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

}
