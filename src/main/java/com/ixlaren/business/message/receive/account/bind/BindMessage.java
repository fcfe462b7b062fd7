package com.ixlaren.business.message.receive.account.bind;

import java.io.Serializable;

/**
 * One account binding (phone, mail, oa...) of the CA user.
 */
public class BindMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String account;
	private boolean bound;
	private int showIndex;
	private String execType;
	private String title;
	private String toast;
	private boolean toChaneBind;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public boolean getBound() {
		return bound;
	}

	public void setBound(boolean bound) {
		this.bound = bound;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public String getExecType() {
		return execType;
	}

	public void setExecType(String execType) {
		this.execType = execType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getToast() {
		return toast;
	}

	public void setToast(String toast) {
		this.toast = toast;
	}

	public boolean isToChaneBind() {
		return toChaneBind;
	}

	public void setToChaneBind(boolean toChaneBind) {
		this.toChaneBind = toChaneBind;
	}
}
