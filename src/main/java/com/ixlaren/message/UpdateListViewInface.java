package com.ixlaren.message;

/**
 * The recent-conversation screen, told when the saved list changes.
 */
public interface UpdateListViewInface {

	void updatalistview();
}
