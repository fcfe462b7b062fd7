/*
 * Holds a bucket name, a list of image items, and a count starting at zero.
 */
package com.ixlaren.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public List<ImageItem> imageList;
	public String bucketName;
}
