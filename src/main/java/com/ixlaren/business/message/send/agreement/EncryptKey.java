/*
 * Builds a message of type "encryptKey" whose data is explicitly null, so it carries no payload.
 */
package com.ixlaren.business.message.send.agreement;

import com.ixlaren.business.message.base.BaseMessage;

public class EncryptKey extends BaseMessage{
	public EncryptKey(){
		super();
		this.type="encryptKey";
		this.data=null;
	}
}
