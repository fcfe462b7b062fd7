/*
 * Builds a "queryGroup" message whose data carries a group id and three md5 strings (md5,
 * memberMd5, headMd5), each copied unchanged from the constructor into a QueryGroupData.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 获取群聊的消息 QueryGroupMessage.java
 * 
 */
public class QueryGroupMessage extends BaseMessage {

	public QueryGroupMessage(String groupId, String md5, String memberMd5, String headMd5) {
		super();
		type = "queryGroup";
		data = new QueryGroupData(groupId, md5, memberMd5, headMd5);
	}

	/**
	 * None of the four strings is checked, so a null group id or md5 value is passed on as null
	 * into the serialized request.
	 */
	class QueryGroupData {
		String groupId;
		String md5;
		String memberMd5;
		String headMd5;

		public QueryGroupData(String groupId, String md5, String memberMd5, String headMd5) {
			super();
			this.groupId = groupId;
			this.md5 = md5;
			this.memberMd5 = memberMd5;
			this.headMd5 = headMd5;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getMemberMd5() {
			return memberMd5;
		}

		public void setMemberMd5(String memberMd5) {
			this.memberMd5 = memberMd5;
		}

		public String getHeadMd5() {
			return headMd5;
		}

		public void setHeadMd5(String headMd5) {
			this.headMd5 = headMd5;
		}

	}

}
