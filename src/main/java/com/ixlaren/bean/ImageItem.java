/*
 * A serializable picture entry with an id, name, file path, pixel width and height, rotation
 * angle, a flag for whether it is selected, and a free-form trasmission object.
 */
package com.ixlaren.bean;

import java.io.Serializable;

/**
 * A picture of the gallery or of a chat, as the pickers and viewers list it.
 */
public class ImageItem implements Serializable {

	/**
	 * A fixed version number, so a stored item stays readable as long as its fields keep
	 * compatible types.
	 */
	private static final long serialVersionUID = 1L;

	private String imageId;
	private String name;
	private String imagePath;
	private int width;
	private int height;
	private int rotateAngle;
	private boolean selected;
	/**
	 * Holds any object, but Java serialization of the ImageItem fails if this value is not
	 * Serializable.
	 */
	private Object trasmission;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Object getTrasmission() {
		return trasmission;
	}

	public void setTrasmission(Object trasmission) {
		this.trasmission = trasmission;
	}
}
