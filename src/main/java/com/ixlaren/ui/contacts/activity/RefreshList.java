/*
 * Implementers receive the user id of the member that was removed.
 */
package com.ixlaren.ui.contacts.activity;

/**
 * AddChatAct 中的选择页：已选成员在底部被移除时，取消列表中该人员的选中
 */
public interface RefreshList {

	void refreList(String userId);
}
