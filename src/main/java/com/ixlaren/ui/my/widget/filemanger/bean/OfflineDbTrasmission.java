/*
 * A serializable record for one file entry: name, path, size text, sender, message and file ids,
 * time strings and download state. It also carries flags for selected, received, video, from SD
 * card and app icon, plus an optional PackageInfo. The list adapter reads the name, path, size and
 * sender and reads and writes the selected flag. Every field has a plain getter and setter, and
 * there is no validation.
 */
package com.ixlaren.ui.my.widget.filemanger.bean;

import android.content.pm.PackageInfo;

import java.io.Serializable;

public class OfflineDbTrasmission implements Serializable{

	public OfflineDbTrasmission()
    {
    }

    /**
     * Sets only the name and path. fileSize stays null, so the adapter measures the file on disk
     * for the size it shows.
     */
    public OfflineDbTrasmission(String filename,String filepath){
        this.fileName=filename;
        this.filepath=filepath;
    }
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMsgLocalID() {
		return MsgLocalID;
	}
	public void setMsgLocalID(String msgLocalID) {
		MsgLocalID = msgLocalID;
	}
	/**
	 * Size is kept as text. When it is non-empty the adapter formats it with
	 * FileManagerUtils.getFilesize; when it is empty or null the adapter uses the file's length.
	 */
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getDownloadstate() {
		return downloadstate;
	}
	public void setDownloadstate(String downloadstate) {
		this.downloadstate = downloadstate;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getFileParentpath() {
		return fileParentpath;
	}
	public void setFileParentpath(String fileParentpath) {
		this.fileParentpath = fileParentpath;
	}
	public String getSendFrom() {
		return sendFrom;
	}
	public void setSendFrom(String sendFrom) {
		this.sendFrom = sendFrom;
	}
	public String getTimedesc() {
		return timedesc;
	}
	public void setTimedesc(String timedesc) {
		this.timedesc = timedesc;
	}
	public String getSaveTime() {
		return SaveTime;
	}
	public void setSaveTime(String saveTime) {
		SaveTime = saveTime;
	}
	public String getFileID() {
		return fileID;
	}
	public void setFileID(String fileID) {
		this.fileID = fileID;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileDesc() {
		return fileDesc;
	}
	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}
	public boolean isRecvMsg() {
		return isRecvMsg;
	}
	public void setRecvMsg(boolean isRecvMsg) {
		this.isRecvMsg = isRecvMsg;
	}
	/**
	 * The selection flag behind the adapter's check mark. Row clicks flip it, and it keeps its
	 * value across row recycling.
	 */
	public boolean isIsseleceted() {
		return isseleceted;
	}
	public void setIsseleceted(boolean isseleceted) {
		this.isseleceted = isseleceted;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public boolean isIsfromSdCard() {
		return isfromSdCard;
	}
	public void setIsfromSdCard(boolean isfromSdCard) {
		this.isfromSdCard = isfromSdCard;
	}
	public boolean isIsappIcon() {
		return isappIcon;
	}
	public void setIsappIcon(boolean isappIcon) {
		this.isappIcon = isappIcon;
	}
	private String url;
    private String MsgLocalID;
	private String fileID;
    private String fileName;
    private String fileDesc;
    private String fileSize;
    /**
     * Starts as the string "0" rather than null.
     */
    private String downloadstate="0";
    private String  filepath;
    private String  fileParentpath;
    private boolean isRecvMsg=false;
    private String sendFrom;
    private String timedesc;
    private String SaveTime;
	/**
	 * Each boolean flag starts false, so a new entry is unselected.
	 */
	private boolean isseleceted=false;
	private boolean isVideo=false;
	private boolean isfromSdCard=false;
	private boolean isappIcon=false;
	/**
	 * Null until setPackageInfo is called.
	 */
	private PackageInfo mPackageInfo;
	public PackageInfo getPackageInfo() {
		return mPackageInfo;
	}
	public void setPackageInfo(PackageInfo mPackageInfo) {
		this.mPackageInfo = mPackageInfo;
	}
}
