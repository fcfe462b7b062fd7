/*
 * A chat holder variant that adds nothing: it supplies no child view and does nothing when a
 * message is shown or when a failed message is clicked.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.view.View;

import com.android.miracle.chat.entity.ChatMessageEntity;

public class CardChatHolder extends ChatBaseHolder {

    protected CardChatHolder(Context context, ChatMessageEntity messageEntity) {
        super(context, messageEntity);
    }

    @Override
    protected View getChildView(ChatMessageEntity entity) {
        return null;
    }

    @Override
    protected void embodyMessageToHolder() {

    }

    @Override
    protected void failedOnClick() {

    }
}
