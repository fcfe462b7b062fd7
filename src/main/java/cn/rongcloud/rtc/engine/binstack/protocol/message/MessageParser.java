package cn.rongcloud.rtc.engine.binstack.protocol.message;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Turns the bytes read from a connection into messages. Bytes of a message that is not complete
 * yet are kept until the next call, so a message may arrive split over several reads and one read
 * may hold several messages.
 */
public class MessageParser {

	private byte[] pending = new byte[0];

	/** Nothing to register: the codec knows every message kind by its lead byte. */
	public static void init() {
	}

	public static byte[] encode(BinMessage message) {
		return message.getBytes();
	}

	public synchronized LinkedList<BinMessage> parse(byte[] buf, int len) {
		byte[] data = new byte[pending.length + len];
		System.arraycopy(pending, 0, data, 0, pending.length);
		System.arraycopy(buf, 0, data, pending.length, len);
		LinkedList<BinMessage> list = new LinkedList<>();
		int pos = 0;
		while (pos < data.length) {
			int end = decode(data, pos, list);
			if (end < 0) {
				break;
			}
			pos = end;
		}
		pending = Arrays.copyOfRange(data, pos, data.length);
		return list;
	}

	/** Decodes one message at pos into list; returns the position after it, or -1 if incomplete. */
	private static int decode(byte[] d, int pos, LinkedList<BinMessage> list) {
		int p = pos;
		byte lead = d[p++];
		BinMessage msg = lead < 0 ? new BinResponse(lead) : new BinRequest(lead);
		while (true) {
			if (p >= d.length) {
				return -1;
			}
			byte t = d[p++];
			if (t == BinMessage.END_MARK) {
				list.add(msg);
				return p;
			}
			if (t == BinMessage.BODY_MARK) {
				if (p + 4 > d.length) {
					return -1;
				}
				int n = ((d[p] & 0xFF) << 24) | ((d[p + 1] & 0xFF) << 16) | ((d[p + 2] & 0xFF) << 8) | (d[p + 3] & 0xFF);
				p += 4;
				if (n < 0) {
					throw new IllegalStateException("bad body length " + n);
				}
				if (p + n > d.length) {
					return -1;
				}
				msg.addBody(new BinBody(Arrays.copyOfRange(d, p, p + n)));
				p += n;
			} else {
				if (p >= d.length) {
					return -1;
				}
				int n = d[p++] & 0xFF;
				if (p + n > d.length) {
					return -1;
				}
				msg.addField(new BinField(t, Arrays.copyOfRange(d, p, p + n)));
				p += n;
			}
		}
	}
}
