package com.ixlaren.business.db.tables;

/**
 * The column each table's rows are looked up, updated and deleted by. Every table also has an
 * "autoid" INTEGER PRIMARY KEY AUTOINCREMENT column (see CreatTablesUtil).
 */
public enum TablePrimaryKeyEnum {
	TABLE_APP_REMIND_LIST("chatId"),
	TABLE_AppResFileMapping("serverId"),
	TABLE_CHAT("mesSvrID"),
	TABLE_CHAT_SETTING("chatId"),
	TABLE_COLLEAGUE("userId"),
	TABLE_COLLEAGUE_PERMISSION("userId"),
	TABLE_CORPORATION("corpId"),
	TABLE_DEPARTMENT("departmentId"),
	TABLE_DEPARTMENT_COLLEAGUE("userId"),
	TABLE_FILELIST("attachId"),
	TABLE_FILE_TASK_LIST("attachId"),
	TABLE_GROUP("groupId"),
	TABLE_HELLO_COLLEAGUE("autoid"),
	TABLE_RELATION_COLLEAGUE("userId"),
	TABLE_SEND_MESSAGE("mesSvrId"),
	TABLE_SEND_SOCKET_MESSAGE("serverId"),
	TABLE_VERSION_NO("autoid");

	private final String value;

	TablePrimaryKeyEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
