/*
 * An album is a serializable list of ImageItem with no fields of its own.
 */
package com.ixlaren.bean;

import java.util.ArrayList;

/**
 * 一个相册：其中的图片
 */
public class PhotoAibum extends ArrayList<ImageItem> {

	private static final long serialVersionUID = 1L;
}
