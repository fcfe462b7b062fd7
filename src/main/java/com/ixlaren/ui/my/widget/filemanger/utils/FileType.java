/*
 * Classifies a file path by its extension. Each check lowercases the path first, then either
 * compares the extension from FileUtil.getExspansion with a fixed set or calls endsWith directly,
 * so a null path throws NullPointerException. The int constants are category and icon codes kept
 * alongside these checks; the class is abstract and has only static members.
 */
package com.ixlaren.ui.my.widget.filemanger.utils;

import com.android.miracle.app.util.file.FileUtil;

public abstract class FileType {

	public static final int CATEGORY_UNKNOWN = 0; //未知
	public static final int CATEGORY_PICTURE = 1; //图片
	public static final int CATEGORY_DOCUMENT = 2; //文档
	private static final int[] mfile_iconCategoryInfo = { CATEGORY_UNKNOWN,
			CATEGORY_UNKNOWN };

	/**
	 * Icon codes run from -1 for folders to 100 for unknown; no constant here uses 17 or 18.
	 */
	public static final int file_icon_FOLDER = -1;// 文件目录
	public static final int file_icon_PICTURE = 1;// 图片
	public static final int file_icon_TXT = 2;
	public static final int file_icon_DOC = 3;
	public static final int file_icon_XLS = 4;
	public static final int file_icon_PPT = 5;
	public static final int file_icon_PDF = 6;
	public static final int file_icon_XML = 7;

	public static final int file_icon_CAJ = 8;
	public static final int file_icon_HTML = 9;
	public static final int file_icon_MP3 = 10;
	public static final int file_icon_RAR = 11;
	public static final int file_icon_ZIP = 12;
	public static final int file_icon_TAR = 13;
	public static final int file_icon_MP4 = 14;
	public static final int file_icon_3GP = 15;

	public static final int file_icon_AVI = 16;
	public static final int file_icon_VEDIO = 19;
	public static final int file_icon_RMVB = 20;
    public static final int file_icon_APK = 21;
    public static final int file_icon_UNKNOWN = 100;
    
	/**
	 * Compares against dot-prefixed values, so it matches only when getExspansion returns forms
	 * like ".zip"; "A.RAR" matches because the path is lowercased first.
	 */
	public static boolean isZip(String path2) {
		String path = path2.toLowerCase();
		boolean isZip = false;
		String exspansion = FileUtil.getExspansion(path);

		if (exspansion.equals(".zip") || exspansion.equals(".rar")
				|| exspansion.equals(".tar" )|| exspansion.equals(".gz")) {
			isZip = true;
		}
		return isZip;
	}
	
	
	/**
	 * Covers the old and new Office formats plus PDF.
	 */
	public static boolean isDocument(String path2) {
		String path = path2.toLowerCase();
		boolean isDocument = false;
		String exspansion = FileUtil.getExspansion(path);

		if (exspansion.equals(".doc") || exspansion.equals(".docx")  || exspansion.equals(".xls") || exspansion.equals(".xlsx")
				|| exspansion.equals(".ppt") || exspansion.equals(".pptx")|| exspansion.equals(".pdf")) {
			isDocument = true;
		}
		return isDocument;
	}
	
	/**
	 * Case-insensitive because of the lowercasing, so "app.LOG" matches.
	 */
	public static boolean isLog(String path2) {
		boolean isLog = false;
		String path = path2.toLowerCase();
		if (path.endsWith(".log")| path.endsWith(".LOG")) {
			isLog = true;
		}

		return isLog;
	}

	/**
	 * ".zip" and ".rar" also pass isZip, so a file with either extension returns true from both
	 * checks.
	 */
	public static boolean isOther(String path2) {
		String path = path2.toLowerCase();
		boolean isOther = false;
		String exspansion = FileUtil.getExspansion(path);

		if (exspansion.equals(".txt") || exspansion.equals(".zip")
				|| exspansion.equals(".rar")) {
			isOther = true;
		}
		return isOther;
	}

	/**
	 * Uses endsWith on the lowercased path rather than the extension lookup, so "Report.XLSX"
	 * returns true.
	 */
	public static boolean isXLS(String path2) {
		String path = path2.toLowerCase();
		boolean isXLS = false;
		if (path.endsWith(".xls")) {
			isXLS = true;
		} else if (path.endsWith(".xlsx")) {
			isXLS = true;
		}
		return isXLS;
	}

	public static boolean isDoc(String path2) {
		String path = path2.toLowerCase();
		boolean isDoc = false;
		if (path.endsWith(".doc")) {
			isDoc = true;
		} else if (path.endsWith(".docx")) {
			isDoc = true;
		}
		return isDoc;
	}

	public static boolean isPPT(String path2) {
		String path = path2.toLowerCase();
		boolean isPPT = false;
		if (path.endsWith(".ppt")) {
			isPPT = true;
		} else if (path.endsWith(".pptx")) {
			isPPT = true;
		}
		return isPPT;
	}

	public static boolean isPDF(String path2) {
		String path = path2.toLowerCase();
		boolean isPDF = false;
		if (path.endsWith(".pdf")) {
			isPDF = true;
		}
		return isPDF;
	}
	
	public static boolean isApk(String path2) {
		String path = path2.toLowerCase();
		boolean isApk = false;
		if (path.endsWith(".apk")) {
			isApk = true;
		}
		return isApk;
	}

}
