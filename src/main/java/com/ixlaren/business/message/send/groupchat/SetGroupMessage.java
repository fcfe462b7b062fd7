/*
 * Builds a "setGroup" message whose data shape depends on setType: All sends the group id with
 * every setting, while Disturb, Top, ShowName and Fixed each send the group id with just that one
 * setting. The five static strings are the accepted setType values, matched with equals, so case
 * matters; "Disturb" and "All" are capitalised while "top", "showName" and "fixed" are not.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 设置群聊属性 SetGroupMessage.java
 * 
 */
public class SetGroupMessage extends BaseMessage {
	/**
	 * These fields are static but not final, so code that reassigns one changes what the
	 * constructor matches against from then on.
	 */
	public static String Disturb = "Disturb";
	public static String Top = "top";
	public static String ShowName = "showName";
	public static String Fixed = "fixed";
	public static String All = "All";

	/**
	 * Only the arguments belonging to the chosen setType reach the data; for example setType Top
	 * with top true yields a SetGroupTopData holding just groupId and true, and disturb, showName
	 * and fixed are dropped.
	 */
	public SetGroupMessage(String setType, String groupId, int disturb, boolean top, boolean showName, boolean fixed) {
		super();
		this.type = "setGroup";
		// setType must not be null, since equals is called on it; a value matching none of the
		// five leaves data unassigned by this constructor.
		if (setType.equals(All)) {
			data = new SetGroupData(groupId, disturb, top, showName, fixed);
		} else if (setType.equals(Disturb)) {
			data = new SetGroupDisturbData(groupId, disturb);
		} else if (setType.equals(Top)) {
			data = new SetGroupTopData(groupId, top);
		} else if (setType.equals(ShowName)) {
			data = new SetGroupShowNameData(groupId, showName);
		} else if (setType.equals(Fixed)) {
			data = new SetGroupFixedData(groupId, fixed);
		}

	}

	/**
	 * Full payload used for All; disturb is an int while the other three settings are booleans.
	 */
	class SetGroupData {
		String groupId;
		/**
		 * The default of 1 is always replaced by the constructor argument.
		 */
		int disturb = 1;
		/**
		 * top is a boxed Boolean filled from a primitive by both the constructor and setTop, so it
		 * is never null and isTop can unbox it.
		 */
		Boolean top = false;
		boolean showName = false;
		boolean fixed = false;

		public SetGroupData(String groupId, int disturb, boolean top, boolean showName, boolean fixed) {
			super();
			this.groupId = groupId;
			this.disturb = disturb;
			this.top = top;
			this.showName = showName;
			this.fixed = fixed;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public int getDisturb() {
			return disturb;
		}

		public void setDisturb(int disturb) {
			this.disturb = disturb;
		}

		public boolean isTop() {
			return top;
		}

		public void setTop(boolean top) {
			this.top = top;
		}

		public boolean isShowName() {
			return showName;
		}

		public void setShowName(boolean showName) {
			this.showName = showName;
		}

		public boolean isFixed() {
			return fixed;
		}

		public void setFixed(boolean fixed) {
			this.fixed = fixed;
		}

	}

	/**
	 * Payload for Disturb: only the group id and the disturb value; the default of 1 is
	 * overwritten at construction.
	 */
	class SetGroupDisturbData {
		String groupId;
		int disturb = 1;

		public SetGroupDisturbData(String groupId, int disturb) {
			super();
			this.groupId = groupId;
			this.disturb = disturb;

		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public int getDisturb() {
			return disturb;
		}

		public void setDisturb(int disturb) {
			this.disturb = disturb;
		}

	}

	/**
	 * Payload for Top; as in SetGroupData, top is a boxed Boolean filled from a primitive, so
	 * unboxing in isTop does not meet null.
	 */
	class SetGroupTopData {
		String groupId;
		Boolean top = false;

		public SetGroupTopData(String groupId, boolean top) {
			super();
			this.groupId = groupId;
			this.top = top;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public boolean isTop() {
			return top;
		}

		public void setTop(boolean top) {
			this.top = top;
		}
	}

	/**
	 * Payload for ShowName: the group id and the showName flag only.
	 */
	class SetGroupShowNameData {
		String groupId;
		boolean showName = false;

		public SetGroupShowNameData(String groupId, boolean showName) {
			super();
			this.groupId = groupId;
			this.showName = showName;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public boolean isShowName() {
			return showName;
		}

		public void setShowName(boolean showName) {
			this.showName = showName;
		}

	}

	/**
	 * Payload for Fixed: the group id and the fixed flag only.
	 */
	class SetGroupFixedData {
		String groupId;
		boolean fixed = false;

		public SetGroupFixedData(String groupId, boolean fixed) {
			super();
			this.groupId = groupId;
			this.fixed = fixed;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public boolean isFixed() {
			return fixed;
		}

		public void setFixed(boolean fixed) {
			this.fixed = fixed;
		}

	}
}
