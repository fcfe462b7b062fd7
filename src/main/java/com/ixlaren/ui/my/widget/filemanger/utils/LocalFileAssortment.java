/*
 * Builds the categorized lists of local files that FileMangeHomeActivity displays: audio plus
 * video, pictures, documents and other files. init clears the lists and runs ScanLocalFile on a
 * pool thread, which fills albumFile and photoFile and calls refreshLocalFileUI with 19 and then
 * 1. getSpecificTypeOfFile receives handler together with mDocuments and mother; when handler gets
 * a message it turns those paths into docFile and otherFile and calls refreshLocalFileUI(0). init
 * must run before any scan, because every refresh call goes through the stored activity.
 */
package com.ixlaren.ui.my.widget.filemanger.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.memobile.filepicker.entity.BXFile;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 本地文件分类：扫描音视频、图片、文档及其他文件
public class LocalFileAssortment {

	protected List<BXFile> data;

	private List<String> mPictrues = null;

	// 下列为基本的文件存放
	public List<OfflineDbTrasmission> docFile;
	public List<OfflineDbTrasmission> albumFile;
	public List<OfflineDbTrasmission> apkFile;
	public List<OfflineDbTrasmission> otherFile;
	public List<OfflineDbTrasmission> photoFile;

	private List<String> mother = new ArrayList<String>();
	private List<String> mDocuments = new ArrayList<String>();

	// 是否已初始化
	public boolean isinit = false;

	public LocalFileAssortment() {
		docFile = new ArrayList<OfflineDbTrasmission>();
		albumFile = new ArrayList<OfflineDbTrasmission>();
		otherFile = new ArrayList<OfflineDbTrasmission>();
		apkFile = new ArrayList<OfflineDbTrasmission>();
		photoFile = new ArrayList<OfflineDbTrasmission>();
	}

	private FileMangeHomeActivity OfflineFileHometabActivity;

	public void init(FileMangeHomeActivity OfflineFileHometabActivity) {
		isinit = true;
		this.OfflineFileHometabActivity = OfflineFileHometabActivity;
		apkFile.clear();
		docFile.clear();
		photoFile.clear();
		otherFile.clear();
		// The scan runs on a pool thread, so init returns before any list is filled.
		ThreadPoolUtils.execute(new Runnable() {

			public void run() {
				ScanLocalFile();
			}
		});
	}

	@SuppressLint("NewApi")
	public void ScanLocalFile() {
		// Any exception ends the scan and is printed, so a failure in the audio or photo step
		// leaves the later steps undone.
		try {
			MediaResourceManager manager = MediaResourceManager.getInstance();
			RefreshVedioList(manager);
			RefreshPhotoList(manager);
			manager.getSpecificTypeOfFile(handler, mDocuments, mother);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * photoFile is appended to here, not cleared; init clears it before the scan starts.
	 */
	private void RefreshPhotoList(MediaResourceManager manager){
		mPictrues = manager.getImagesFromMedia();
		// 开始扫描图片
		setShowArrayList(mPictrues, photoFile);

		OfflineFileHometabActivity.refreshLocalFileUI(1);
	}
	
	private void RefreshVedioList(MediaResourceManager manager){
		// albumFile is replaced by the audio list, or by an empty list when that is null, and the
		// video entries are then appended to it.
		albumFile = manager.getAudiosFromMedia();
		if (albumFile == null) {
			albumFile = new ArrayList<OfflineDbTrasmission>();
		}

		List<OfflineDbTrasmission> viedoFile = manager.getVideosFromMedia();
		albumFile.addAll(viedoFile);
		OfflineFileHometabActivity.refreshLocalFileUI(19);
	}

	// 文档及其他文件扫描完成后更新列表
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			apkFile.clear();
			docFile.clear();
			otherFile.clear();

			setShowArrayList(mDocuments, docFile);
			setShowArrayList(mother, otherFile);
			OfflineFileHometabActivity.refreshLocalFileUI(0);
			super.handleMessage(msg);
		}
	};

	/**
	 * Appends one entry per path without clearing desList: the path, the last name segment from
	 * File.getName, marked as from the SD card and not selected.
	 */
	public void setShowArrayList(List<String> mresourceFilelist,
			List<OfflineDbTrasmission> desList) {
		for (int i = 0; i < mresourceFilelist.size(); i++) {
			String filepath = mresourceFilelist.get(i);
			File bxFile = new File(filepath);

			OfflineDbTrasmission trasmission = new OfflineDbTrasmission();
			trasmission.setFilepath(filepath);
			trasmission.setFileName(bxFile.getName());
			trasmission.setIsfromSdCard(true);
			trasmission.setIsseleceted(false);

			desList.add(trasmission);
		}

	}

}
