package com.ixlaren.business.message.receive;

/**
 * A CA server reply: {code, msg, data} or {errorCode, result}; result is kept as JSON text.
 */
public class ReceiveResultMode extends BaseReceiveMode {

	private static final long serialVersionUID = 1L;

	private String result;
	private String errorCode;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
