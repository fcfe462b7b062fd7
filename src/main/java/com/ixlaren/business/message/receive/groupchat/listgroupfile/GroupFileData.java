/*
 * Holds one group-file entry: the listing fields inherited from ListGroupFileItemData, plus a
 * local file path and two flags, whether a local record exists and whether the entry is an upload.
 */
package com.ixlaren.business.message.receive.groupchat.listgroupfile;

/**
 * 群文件数据类
 */
public class GroupFileData extends ListGroupFileItemData {
	
	private boolean isExist;
    private boolean isUpload;
	private String filePath;

    public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public GroupFileData(){

	}
	
	/**
	 * Copies the listing fields one by one from data; isExist stays false until callers such as
	 * the list parser set it.
	 */
	public GroupFileData(ListGroupFileItemData data,boolean isUpload,String path){
		setCreateTime(data.getCreateTime());
		setDescription(data.getDescription());
		setFileType(data.getFileType());
		setId(data.getId());
		setLength(data.getLength());
		setName(data.getName());
		setOwnerId(data.getOwnerId());
		setOwnerName(data.getOwnerName());
		setMd5(data.getMd5());
		setFilePath(path);
		setUpload(isUpload);
	}
}
