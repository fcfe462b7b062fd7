/*
 * Turns the outcome of each protocol transaction into one of two subclass callbacks. A reply with
 * OK status goes to onSuccess. Anything else goes to onFailure with a byte code: 1 for any other
 * status, 2 for a timeout, 3 for an error. Static helpers build a request whose first field is the
 * event, add string, long or body parts, and read a string field back. Instance helpers read the
 * event id and error code from the transaction's request.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.TransactionEvent;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinBody;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinField;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;

public abstract class BaseBroker implements TransactionEvent {

	/**
	 * Set by subclasses; while it stays null, sendRequest sends nothing and no callback fires.
	 */
	protected BinClient client;

	@Override
	public void onResponse(BinTransaction trans) {
		BinResponse response = trans.getResponse();
		// Only the OK status counts as success. Any other status goes to onFailure with 1.
		if(response.hasStatus(ResponseCodes.OK)) {
			onSuccess(trans, trans.getResponse());
		}
		else {
			onFailure((byte) 1, trans);
		}
	}

	@Override
	public void onTimeout(BinTransaction trans) {
		onFailure((byte) 2, trans);

	}

	@Override
	public void onError(BinTransaction trans) {
		onFailure((byte) 3, trans);
	}



	/**
	 * Lets the client pick the transaction for its current connection, then sends it with this
	 * broker as the callback target.
	 */
	public void sendRequest(BinRequest req) {
		if(client != null) {
			client.sendRequest(req, this).send();
		}
	}

	public static BinRequest newRequest(byte method, long event) {

		BinRequest req = new BinRequest(method);
		req.addField(new BinField(BinMessage.EVENT,  event));

		return req;
	}

	public static void putStringField(BinMessage msg, byte type, String value) {
		msg.addField(new BinField(type, value));
	}

	public static void putLongField(BinMessage msg, byte type, long value) {
		msg.addField(new BinField(type, value));
	}

	public static void putBody(BinMessage msg, BinBody body) {
		msg.addBody(body);
	}

	/**
	 * Returns null, not an empty string, when the field is absent.
	 */
	public static String getStringField(BinMessage msg ,  byte type){
		if(msg.hasField( type)){
			return msg.getField(type ).getString();
		}else{
			return null ;
		}
	}


	//event id carried by the request, or 0 when it has none
	public int getEventId(BinTransaction trans) {
		// The long value is cast to int, so only its low 32 bits are kept.
		return trans.getRequest().eventField != null ? (int) (trans.getRequest().eventField.getLong()) : 0;
	}
	
	/**
	 * Reads the request's error field the same way, giving 0 when it is absent.
	 */
	public int getErrorCode(BinTransaction trans) {
		return trans.getRequest().errorField != null ? (int) (trans.getRequest().errorField.getLong()) : 0;
	}
	
	//below need be implemented by sub class
	public abstract void onSuccess(BinTransaction trans, BinResponse response);
	public abstract void onFailure(byte error, BinTransaction trans);
	



}
