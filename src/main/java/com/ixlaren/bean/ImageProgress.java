/*
 * A serializable record of one image's download progress, keyed by its URI, with the current and
 * total amounts as ints.
 */
package com.ixlaren.bean;

import java.io.Serializable;

/**
 * The download progress of one image in the image viewer.
 */
public class ImageProgress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUri;
	/**
	 * current and total share a unit; for example, 30 of 120 is 25 percent.
	 */
	private int current;
	private int total;

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
