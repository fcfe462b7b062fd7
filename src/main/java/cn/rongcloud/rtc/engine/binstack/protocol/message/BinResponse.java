package cn.rongcloud.rtc.engine.binstack.protocol.message;

/** A response: the lead byte is its status (0x80-0xFF; 0x80 is OK). */
public class BinResponse extends BinMessage {

	public BinField fromHeader;
	public BinField toHeader;

	public BinResponse(byte status) {
		super(status);
		if (status >= 0) {
			throw new IllegalArgumentException("response status must be 0x80-0xFF: " + status);
		}
	}

	@Override
	protected void onFieldAdded(BinField field) {
		if (field.getType() == FROM) {
			fromHeader = field;
		} else if (field.getType() == TO) {
			toHeader = field;
		}
	}

	public byte getStatus() {
		return lead;
	}

	public boolean hasStatus(byte status) {
		return lead == status;
	}

	/** The transaction id echoed from the request, or -1 without one. */
	public long getKey() {
		BinField seq = getField(SEQ);
		return seq == null ? -1 : seq.getLong();
	}
}
