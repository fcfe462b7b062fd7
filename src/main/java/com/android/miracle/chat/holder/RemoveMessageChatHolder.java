/*
 * Shows a message row by inflating the shake layout, with no data bound and no click handling of
 * its own. The callback is a single static slot shared by all instances, written by setCallback
 * and read back by getCallback.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.view.View;

import com.android.miracle.chat.entity.ChatMessageEntity;
import com.app.coreutillib.R;

/**
 * 删除消息视图
 */
public class RemoveMessageChatHolder extends ChatBaseHolder {
	private View contentView;
	public static OnCallback callback;

	public OnCallback getCallback() {
		return callback;
	}
	
	public static void setCallback(OnCallback mcallback) {
		callback = mcallback;
	}

	protected RemoveMessageChatHolder(Context context,
			ChatMessageEntity messageEntity) {
		super(context, messageEntity);
	}

	@Override
	protected void embodyMessageToHolder() {

	}

	@Override
	protected void failedOnClick() {

	}

	@Override
	protected View getChildView(ChatMessageEntity entity) {
		contentView = View.inflate(context, R.layout.chat_shock_hoder_view,
				null);
		return contentView;
	}

}
