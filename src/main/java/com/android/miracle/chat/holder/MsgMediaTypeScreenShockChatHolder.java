/*
 * Shows a shake message as an icon and label whose drawable and text colour depend on whether the
 * message was sent or received. The callback is static, so one listener set through setCallback
 * serves every instance. A tap anywhere on the inflated content calls its onShake.
 * embodyMessageToHolder uses the views that getChildView assigns, so it needs that call first.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.app.coreutillib.R;

/**
 * 摇一摇消息视图
 */
public class MsgMediaTypeScreenShockChatHolder extends ChatBaseHolder {
	private View contentView;
	private ImageView img_shock;
	private TextView tv_shock;
	/**
	 * Shared by all instances; getCallback and setCallback both go through this one field.
	 */
	public static OnCallback callback;

	public OnCallback getCallback() {
		return callback;
	}
	
	public static void setCallback(OnCallback mcallback) {
		callback = mcallback;
	}

	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no callback set, a tap does nothing.
			if(callback!=null)
			callback.onShake();
		}
	};
	protected MsgMediaTypeScreenShockChatHolder(Context context,
			ChatMessageEntity messageEntity) {
		super(context, messageEntity);
	}

	@Override
	protected void embodyMessageToHolder() {
		MessageBaseEntity.MESSAGE_SOURCE_TYPE myType = messageEntity.getmSourceType();
		switch (myType) {
		case SEND:
			img_shock.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_send_shake));
			tv_shock.setTextColor(Color.parseColor("#ffffff"));
			break;
		case RECEIVER:
			img_shock.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_receive_shake));
			tv_shock.setTextColor(Color.parseColor("#000000"));
			break;
		// Any other source type leaves the icon and colour from the layout as they are.
		default:
			break;
		}

	}

	@Override
	protected void failedOnClick() {

	}

	@Override
	protected View getChildView(ChatMessageEntity entity) {
		contentView = View.inflate(context, R.layout.chat_shock_hoder_view,
				null);
		img_shock = (ImageView) contentView.findViewById(R.id.img_shock);
		tv_shock = (TextView) contentView.findViewById(R.id.tv_shock);
		contentView.setOnClickListener(onClickListener);
		return contentView;
	}

}
