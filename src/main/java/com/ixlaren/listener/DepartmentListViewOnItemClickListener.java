/*
 * Interface a department list implements to receive the Corporation item that was clicked, along
 * with an int id.
 */
package com.ixlaren.listener;

import com.ixlaren.business.db.tables.Corporation;

/**
 * 联系人部门列表监听器
 */
public interface DepartmentListViewOnItemClickListener {
	void onItemClick(Corporation corporation, int id);
}
