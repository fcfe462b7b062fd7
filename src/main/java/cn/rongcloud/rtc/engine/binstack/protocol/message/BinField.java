package cn.rongcloud.rtc.engine.binstack.protocol.message;

import java.nio.charset.StandardCharsets;

/**
 * One typed header of a message: a type byte and a value of up to 255 bytes. Numbers are written
 * as unsigned little-endian in as few bytes as they need; strings as UTF-8.
 */
public class BinField {

	private final byte type;
	private final byte[] value;
	/** Encoded form kept between writes; release() drops it. */
	private byte[] encoded;

	public BinField(byte type, long v) {
		this(type, longToBytes(v));
	}

	public BinField(byte type, String v) {
		this(type, v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8));
	}

	BinField(byte type, byte[] value) {
		if (value.length > 255) {
			throw new IllegalArgumentException("field " + type + " longer than 255 bytes");
		}
		this.type = type;
		this.value = value;
	}

	public byte getType() {
		return type;
	}

	public String getString() {
		return new String(value, StandardCharsets.UTF_8);
	}

	/** Never negative, also for a field that holds a string (its first eight bytes). */
	public long getLong() {
		long v = 0;
		for (int i = Math.min(value.length, 8) - 1; i >= 0; i--) {
			v = (v << 8) | (value[i] & 0xFF);
		}
		return v & Long.MAX_VALUE;
	}

	/** Drops the cached encoding; the value stays. */
	public void release() {
		encoded = null;
	}

	byte[] encode() {
		if (encoded == null) {
			byte[] out = new byte[value.length + 2];
			out[0] = type;
			out[1] = (byte) value.length;
			System.arraycopy(value, 0, out, 2, value.length);
			encoded = out;
		}
		return encoded;
	}

	private static byte[] longToBytes(long v) {
		int n = 0;
		for (long t = v; t != 0; t >>>= 8) {
			n++;
		}
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			out[i] = (byte) (v >>> (8 * i));
		}
		return out;
	}

	@Override
	public String toString() {
		return type + "=" + getString();
	}
}
