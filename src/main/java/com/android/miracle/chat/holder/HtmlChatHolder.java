/*
 * Extends ChatBaseHolder for a chat message entity; all three hooks are empty and getChildView
 * returns null, so no child view is supplied.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.view.View;

import com.android.miracle.chat.entity.ChatMessageEntity;

public class HtmlChatHolder extends ChatBaseHolder  {

	protected HtmlChatHolder(Context context, ChatMessageEntity messageEntity) {
		super(context, messageEntity);
	}

	@Override
	protected void embodyMessageToHolder() {

	}

	@Override
	protected void failedOnClick() {

	}

	@Override
	protected View getChildView(ChatMessageEntity messageEntity) {
		
		return null;
	}

}
