package com.ixlaren.business.message.receive.agreement.updata;

import java.io.Serializable;

/**
 * APP或者服务器版本信息
 */
public class UpdataBean<T> implements Serializable {
	private static final long serialVersionUID = -8763351742463562768L;
	/**
	 * Defaults to an empty string, so a message without this field is ignored by UpdataAction.
	 */
	String newest = "";// 最新版本号
	/**
	 * Set by UpdataAction from the received action before this bean is broadcast.
	 */
	boolean isOnLineUpdata = false;

	/**
	 * @return newest 最新版本号
	 */
	public String getNewest() {
		return newest;
	}

	/**
	 * @param newest 最新版本号
	 */
	public void setNewest(String newest) {
		this.newest = newest;
	}

	/**
	 * @return isOnLineUpdata 是请求更新
	 */
	public boolean isOnLineUpdata() {
		return isOnLineUpdata;
	}

	/**
	 * @param  isOnLineUpdata 是请求更新
	 */
	public void setOnLineUpdata(boolean isOnLineUpdata) {
		this.isOnLineUpdata = isOnLineUpdata;
	}

}
