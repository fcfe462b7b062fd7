/*
 * Names the response status bytes and turns a status into a log label. describe also names -1 (the
 * byte 0xFF), which ErrorCodes maps to TIMEOUT.
 */
package cn.rongcloud.rtc.engine.binstack.protocol.message;

/** Status bytes of responses; every status has its high bit set. */
public class ResponseCodes {
	public static final byte OK = (byte) 0x80;
	public static final byte BadRequest = (byte) 0x81;
	public static final byte Forbidden = (byte) 0x83;
	public static final byte NotFound = (byte) 0x84;
	public static final byte Busy = (byte) 0x86;
	public static final byte Timeout = (byte) 0x88;
	public static final byte Error = (byte) 0xF0;

	public static String describe(byte status) {
		switch (status) {
			case OK: return "OK";
			case BadRequest: return "BadRequest";
			case Forbidden: return "Forbidden";
			case NotFound: return "NotFound";
			case Busy: return "Busy";
			case Timeout: return "Timeout";
			case Error: return "Error";
			case -1: return "NoResponse";
			// Statuses not listed are printed unsigned: (byte) 0x82 gives "Status(130)".
			default: return "Status(" + (status & 0xFF) + ")";
		}
	}
}
