package com.ixlaren.business.db.tables;

public class ChatSetting {
	// ----添加 字段，注意通过写sql语句添加 字段
	private String chatId;// 会话唯一id（个人聊天：ownerId 群聊天：区别于ownerId）
	private int type;// 0单聊,1群聊(默认系统是单聊)
	/**
	 * Here 0 means do-not-disturb is on and 1 means it is off. The default of 1 therefore leaves
	 * it off, the reverse of the usual flag sense.
	 */
	private int noDisturb = 1;// 0yes 1no(默认系统不开启免打扰)
	private int fixed;// 0默认不固定 1第二次点击固定（无效设置）
	private String setTop;// 置顶时间
	/**
	 * Defaults to 0, which by the code above means the name is not shown.
	 */
	private int showName;// 是否显示姓名：0不显示，1显示（全新接口才有，不作判断）

	/**
	 * Gets chat id.
	 *
	 * @return the chat id
	 */
	public String getChatId() {
		return chatId;
	}

	/**
	 * Sets chat id.
	 *
	 * @param chatId the chat id
	 */
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * Gets type.
	 *
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets type.
	 *
	 * @param type the type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gets no disturb.
	 *
	 * @return the no disturb
	 */
	public int getNoDisturb() {
		return noDisturb;
	}

	/**
	 * Sets no disturb.
	 *
	 * @param noDisturb the no disturb
	 */
	public void setNoDisturb(int noDisturb) {
		this.noDisturb = noDisturb;
	}

	/**
	 * Gets fixed.
	 *
	 * @return the fixed
	 */
	public int getFixed() {
		return fixed;
	}

	/**
	 * Sets fixed.
	 *
	 * @param fixed the fixed
	 */
	public void setFixed(int fixed) {
		this.fixed = fixed;
	}

	/**
	 * Gets set top.
	 *
	 * @return the set top
	 */
	public String getSetTop() {
		return setTop;
	}

	/**
	 * Sets set top.
	 *
	 * @param setTop the set top
	 */
	public void setSetTop(String setTop) {
		this.setTop = setTop;
	}

	/**
	 * Gets show name.
	 *
	 * @return the show name
	 */
	public int getShowName() {
		return showName;
	}

	/**
	 * Sets show name.
	 *
	 * @param showName the show name
	 */
	public void setShowName(int showName) {
		this.showName = showName;
	}

}
