package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "modUser" request with data {userId, name, telephone, signature, mobile, email, sex, qq, weixin, idNumber, room}.
 */
public class ModUserMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ModUserMessage(String userId, String name, String telephone, String signature, String mobile, String email, int sex, String qq, String weixin, String idNumber, String room) {
		super();
		this.type = "modUser";
		this.data = new ModUserMessageData(userId, name, telephone, signature, mobile, email, sex, qq, weixin, idNumber, room);
	}

	static class ModUserMessageData {
		String userId;
		String name;
		String telephone;
		String signature;
		String mobile;
		String email;
		int sex;
		String qq;
		String weixin;
		String idNumber;
		String room;

		ModUserMessageData(String userId, String name, String telephone, String signature, String mobile, String email, int sex, String qq, String weixin, String idNumber, String room) {
			this.userId = userId;
			this.name = name;
			this.telephone = telephone;
			this.signature = signature;
			this.mobile = mobile;
			this.email = email;
			this.sex = sex;
			this.qq = qq;
			this.weixin = weixin;
			this.idNumber = idNumber;
			this.room = room;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getSignature() {
			return signature;
		}

		public String getMobile() {
			return mobile;
		}

		public String getEmail() {
			return email;
		}

		public int getSex() {
			return sex;
		}

		public String getQq() {
			return qq;
		}

		public String getWeixin() {
			return weixin;
		}

		public String getIdNumber() {
			return idNumber;
		}

		public String getRoom() {
			return room;
		}
	}
}
