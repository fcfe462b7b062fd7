/*
 * Runs the system ping command against a host and gathers each reply's round-trip time into a
 * SnifferModule. ping builds an argument array, starts the process and lets waitForProcess wait up
 * to 20 seconds on a ProcessWaiter thread for it to exit; only then is the output read and parsed.
 * BigDecimal helpers divide and round to four decimals and round half-up to int.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.json.module.SnifferModule;
import cn.rongcloud.rtc.engine.context.EngineContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeoutException;

public class PingSniffer {

	public static boolean enabled = false;
	public static boolean busy = false;
    public static int defaultPingCount = EngineContext.RtcConfig.videoWidth;
    public static int defaultPayloadSize = EngineContext.RtcConfig.videoHeight;
    
	public static SnifferModule ping(String host, String timeout, String count, String payloadSize) {

		RtcLog.debug( "Sniffer Ping Test Start------");		
		SnifferModule module = new SnifferModule();		
		// count must parse as an int, and this runs outside the try, so a bad value throws out of
		// ping; every slot starts at -1 so missing replies stay -1.
		module.ArrayDelay = new float[Integer.valueOf(count)];
		for (int i = 0; i < module.ArrayDelay.length; i++) {
			module.ArrayDelay[i] = -1;
		}		
		module.HostAddr = host;

		String cmd = "ping -c " + count + " -s " + payloadSize + " -w " + timeout + " " + module.HostAddr;
		RtcLog.debug( "Sniffer Ping Test " + cmd);
		// An empty host, or one starting with "-" that ping would read as an option, returns the
		// all -1 module without running anything.
		if (TextUtils.isEmpty(host) || host.startsWith("-")) {
			return module;
		}
		// Passing an array to exec keeps each value a single argument with no shell splitting.
		String[] cmdArray = new String[] { "ping", "-c", count, "-s", payloadSize, "-w", timeout, host };

		try {
			// A null result means the process ran past 20 seconds, so the module comes back with
			// every slot still -1.
			Process p = waitForProcess(Runtime.getRuntime().exec(cmdArray));
			if (p != null) {
				InputStream ins = p.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(ins));
				try {
				StringBuffer sb = new StringBuffer();

				String line = null;
				int current = 0;

				while ((line = in.readLine()) != null) {
					sb.append(line).append("\r\n");
					RtcLog.debug( "Sniffer Ping Test: " + line);
					// Parses the round-trip time from lines like "... time=12.3 ms"
					if (line.contains("time=")) {
						// From "icmp_seq=1 ttl=55 time=12.3 ms" this takes "12.3"; replies fill
						// slots in the order they arrive.
						String time = line.substring(line.indexOf("time=") + "time=".length(), line.indexOf(" ms"));
						if(!TextUtils.isEmpty(time)){
							module.ArrayDelay[current] = Float.valueOf(time);
							current++;
						}
					}
				}
				} finally {
					p.destroy();
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable ignore) {
		}
		return module;
	}

	private static class ProcessWaiter extends Thread {
		private final Process process;
		/**
		 * Set only when waitFor returns; null after an interrupt or while the process still runs,
		 * which waitForProcess treats as a timeout.
		 */
		private Integer exitCode;

		private ProcessWaiter(Process process) {
			this.process = process;
		}

		@Override
		public void run() {
			try {
				exitCode = process.waitFor();
			} catch (InterruptedException ignore) {
			}
		}
	}
	
	public static double divide(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// Rounds the quotient to four places half-up, so divide(1, 3) gives 0.3333; a zero divisor
		// throws ArithmeticException.
		return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static double round(double v) {
		BigDecimal bg = new BigDecimal(v).setScale(4, RoundingMode.HALF_UP);
		return bg.doubleValue();
	}

	public static int toInt(double value) {
		BigDecimal bd = new BigDecimal(value);
		// Half-up rounds away from zero on ties: 2.5 gives 3 and -2.5 gives -3.
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		return Integer.parseInt(bd.toString());
	}
	
	// Runs the command and waits up to 20 seconds for it to exit; returns null and destroys the process otherwise
	public static Process runCommand(String command) throws IOException, InterruptedException, TimeoutException {
		return waitForProcess(Runtime.getRuntime().exec(command));
	}

	private static Process waitForProcess(Process p) {
		ProcessWaiter pw = new ProcessWaiter(p);
		pw.start();
		try {
			pw.join(20000);
			if (pw.exitCode != null) {
				return p;
			}
		} catch (InterruptedException ex) {
			// Stops the waiter and restores the caller's interrupt flag, then falls through to
			// destroy the process and return null.
			pw.interrupt();
			Thread.currentThread().interrupt();

		}
		p.destroy();
		return null;
	}

}
