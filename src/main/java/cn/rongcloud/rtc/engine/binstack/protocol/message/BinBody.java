package cn.rongcloud.rtc.engine.binstack.protocol.message;

import java.nio.charset.StandardCharsets;

/** A body of a message: raw bytes, read as UTF-8 text (SDP, JSON, a token). */
public class BinBody {

	private final byte[] bytes;

	public BinBody(String content) {
		this(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
	}

	public BinBody(byte[] bytes) {
		this.bytes = bytes == null ? new byte[0] : bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getString() {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
