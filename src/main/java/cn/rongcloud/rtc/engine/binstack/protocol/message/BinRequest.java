package cn.rongcloud.rtc.engine.binstack.protocol.message;

/** A request: the lead byte is its method (0x00-0x7F). */
public class BinRequest extends BinMessage {

	/** Field 13, the event of the method. */
	public BinField eventField;
	/** Field 10, the kind (exchange type, user type, device). */
	public BinField errorField;

	public BinRequest(byte method) {
		super(method);
		if (method < 0) {
			throw new IllegalArgumentException("request method must be 0x00-0x7F: " + method);
		}
	}

	@Override
	protected void onFieldAdded(BinField field) {
		if (field.getType() == EVENT) {
			eventField = field;
		} else if (field.getType() == TYPE) {
			errorField = field;
		}
	}

	/** Drops the bodies; the headers (and the transaction id) stay. */
	public void reset() {
		clearBodies();
	}
}
