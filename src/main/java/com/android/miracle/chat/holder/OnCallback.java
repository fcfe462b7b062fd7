/*
 * Callback with one hook for a shake and one for removing a message.
 */
package com.android.miracle.chat.holder;

/**
 * 消息发送摇一摇，删除消息回调
 */
public interface OnCallback {
public void onShake();
public void onRemoveMessage();
}
