package com.ixlaren.message;

import com.ixlaren.chat.message.bean.RecentMessage;

import java.util.Vector;

/**
 * The recent-conversation screen, told when the saved list changes.
 */
public interface UpdateListViewInface {

	void setRecentMsgData(Vector<RecentMessage> datas);
}
