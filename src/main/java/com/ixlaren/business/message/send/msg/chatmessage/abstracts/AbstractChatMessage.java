/*
 * Base for chat messages: sets type "message" and action "request" before any subclass constructor
 * body runs.
 */
package com.ixlaren.business.message.send.msg.chatmessage.abstracts;

import com.ixlaren.business.message.base.BaseMessage;

public abstract class AbstractChatMessage extends BaseMessage
{

	public AbstractChatMessage()
	{
		this.type = "message";
		this.action = "request";
	}



}
