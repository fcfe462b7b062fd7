/*
 * Only passes the context to the base HTTP message; it puts nothing into params itself.
 */
package com.ixlaren.business.message.send.groupchat;

import android.content.Context;

import com.ixlaren.business.message.base.BaseHttpMessage;

/**
 * 删除文件 DeleteGroupFileMessage.java
 * 
 */
public class DeleteGroupFileMessage extends BaseHttpMessage{

	public DeleteGroupFileMessage(Context context) {
		super(context);
	}

}
