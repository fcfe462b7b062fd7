/*
 * Shows a system notice as plain text: getChildView inflates the layout and keeps its text view,
 * and embodyMessageToHolder fills that view from the message content.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.app.coreutillib.R;

/**
 * 系统通知消息
 */
public class SystemChatHolder extends ChatBaseHolder {
	private TextView sysNotity;

	protected SystemChatHolder(Context context,
			ChatMessageEntity messageEntity) {
		super(context, messageEntity);
	}

	@Override
	protected void embodyMessageToHolder() {
		String sysCast = messageEntity.getMessageContent();
		// Blank content leaves the text view as it was inflated.
		if (!StringUtils.isBlank(sysCast)) {
			sysNotity.setText(sysCast);
		}
	}

	@Override
	protected void failedOnClick() {
		
	}
	
	@Override
	protected void fillChildView(View view, ChatMessageEntity chatMessage) {
		// Makes the bubble background transparent and hides the sender picture before the base
		// layout runs. INVISIBLE still reserves the picture's space, unlike GONE.
		messageContentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));//设置透明底色
		senderPic.setVisibility(View.INVISIBLE);
		
		super.fillChildView(view, chatMessage);
	}

	@Override
	protected View getChildView(ChatMessageEntity entity) {
		View view = View.inflate(context, R.layout.chat_system_holder_view, null);
		sysNotity = (TextView) view.findViewById(R.id.system_notity_content); 
		return view;
	}

}
