/*
 * Holds the current user's own profile, reusing the Colleague fields and adding its own head image
 * and job title fields. The no-argument constructor fills each string field it sets with "" and
 * sex with 0, while the second sets the given values.
 */
package com.ixlaren.business.message.base;

import com.ixlaren.business.db.tables.Colleague;

/**
 * 用户自己的信息类，在所有的信息输出事需要加上用户自己的信息
 *
 */
public class UserInfo extends Colleague {
	
	/**
	 * Backs the overridden head image getter and setter, so calls through them read and write this
	 * field.
	 */
	private String headImg = "";
	private String zhiwei = "";

	/**
	 * 默认初始化所有字段
	 */
	public UserInfo() {
		this.setUserId("");
		this.setName("");
		this.setMobile("");
		this.setEmail("");
		this.setTelephone("");
		this.setSignature("");
		// Goes through the overriding setter below, so it writes this class's own field.
		this.setHeadImg("");
		this.setSex(0);
		this.setMd5("");
		this.setFullPY("");
		this.setShortPY("");
	}

	public UserInfo(String userId, String name, String headImg, 
			String mobile, String telephone, String email, int sex, 
			String signature, String md5) {
		this.setUserId(userId);
		this.setName(name);
		this.headImg = headImg;
		this.setMobile(mobile);
		this.setTelephone(telephone);
		this.setEmail(email);
		this.setSex(sex);
		this.setSignature(signature);
		this.setMd5(md5);
	}

	@Override
	public String getHeadImg() {
		return headImg;
	}

	@Override
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getZhiwei() {
		return zhiwei;
	}

	public void setZhiwei(String zhiwei) {
		this.zhiwei = zhiwei;
	}

}
