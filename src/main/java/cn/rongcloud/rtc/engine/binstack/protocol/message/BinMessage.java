package cn.rongcloud.rtc.engine.binstack.protocol.message;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A message of the signalling protocol. On the wire: the lead byte (the method of a request, or
 * the status of a response), then each field as type, length, value; each body as 0x40, a 4-byte
 * big-endian length and the bytes; then 0x00.
 */
public abstract class BinMessage {

	/** Field types the message keeps at hand. */
	public static final byte FROM = 1;
	public static final byte TO = 2;
	public static final byte TYPE = 10;
	/** Transaction id: set on requests, echoed by their response. */
	public static final byte SEQ = 12;
	public static final byte EVENT = 13;

	static final byte BODY_MARK = 0x40;
	static final byte END_MARK = 0x00;

	protected final byte lead;
	private final List<BinField> fields = new ArrayList<>();
	private final List<BinBody> bodies = new ArrayList<>();

	public BinField from;
	public BinField to;
	public BinField type;
	public BinField event;

	protected BinMessage(byte lead) {
		this.lead = lead;
	}

	public void addField(BinField field) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getType() == field.getType()) {
				fields.remove(i);
				break;
			}
		}
		fields.add(field);
		switch (field.getType()) {
			case FROM: from = field; break;
			case TO: to = field; break;
			case TYPE: type = field; break;
			case EVENT: event = field; break;
			default: break;
		}
		onFieldAdded(field);
	}

	protected void onFieldAdded(BinField field) {
	}

	public boolean hasField(byte fieldType) {
		return getField(fieldType) != null;
	}

	public BinField getField(byte fieldType) {
		for (BinField f : fields) {
			if (f.getType() == fieldType) {
				return f;
			}
		}
		return null;
	}

	public List<BinField> getFields() {
		return fields;
	}

	public void addBody(BinBody body) {
		bodies.add(body);
	}

	public void setBody(byte[] body) {
		bodies.clear();
		bodies.add(new BinBody(body));
	}

	public BinBody getBody() {
		return bodies.isEmpty() ? null : bodies.get(0);
	}

	public List<BinBody> getBodies() {
		return bodies;
	}

	protected void clearBodies() {
		bodies.clear();
	}

	public byte getMethod() {
		return lead;
	}

	public boolean isMethod(byte method) {
		return lead == method;
	}

	public boolean isMessageType(MessageType messageType) {
		return messageType == (lead < 0 ? MessageType.CinResponse : MessageType.CinRequest);
	}

	public BinRequest toRequest() {
		return (BinRequest) this;
	}

	public BinResponse toResponse() {
		return (BinResponse) this;
	}

	public byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(lead);
		for (BinField f : fields) {
			byte[] e = f.encode();
			out.write(e, 0, e.length);
		}
		for (BinBody b : bodies) {
			byte[] v = b.getBytes();
			out.write(BODY_MARK);
			out.write(v.length >>> 24);
			out.write(v.length >>> 16);
			out.write(v.length >>> 8);
			out.write(v.length);
			out.write(v, 0, v.length);
		}
		out.write(END_MARK);
		return out.toByteArray();
	}

	/** The encoded message, position 0, limit at its end. */
	public ByteBuffer getBuffer() {
		return ByteBuffer.wrap(getBytes());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + (lead & 0xFF) + ")" + fields + " bodies=" + bodies.size();
	}
}
