package com.ixlaren.business.message.receive.account.findPassword;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * The reply to a reset-password request.
 */
public class ReceiveFindPassword extends BaseReceiveMode {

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
