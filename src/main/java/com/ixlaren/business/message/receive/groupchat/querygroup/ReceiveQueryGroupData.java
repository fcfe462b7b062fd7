package com.ixlaren.business.message.receive.groupchat.querygroup;

import java.io.Serializable;

/**
 * A group's details from "queryGroup" (members as JSON text).
 */
public class ReceiveQueryGroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String ownerId;
	private String name;
	private String intro;
	private String md5;
	private String memberMd5;
	private Object members;
	private String createTime;
	private String joinTime;
	private int count;
	private int disturb;
	private boolean top;
	private boolean showName;
	private boolean system;
	private boolean fixed;
	private String code;
	private String msg;
	private String action;
	private Object data;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public Object getMembers() {
		return members;
	}

	public void setMembers(Object members) {
		this.members = members;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
