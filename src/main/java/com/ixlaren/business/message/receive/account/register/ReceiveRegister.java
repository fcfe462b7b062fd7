/*
 * Adds result and errorCode strings to the BaseReceiveMode fields; both are plain text and null
 * until set, and nothing here parses or checks them.
 */
package com.ixlaren.business.message.receive.account.register;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * A CA reply {code, msg, data} or {errorCode, result}.
 */
public class ReceiveRegister extends BaseReceiveMode {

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
