/*
 * Describes one selectable image by path, name, time and width and height strings, and is
 * serializable. Two images are equal when their paths match ignoring case, so the same file given
 * with different letter case counts as one image.
 */
package com.ixlaren.multiimageselector.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MultiSelectorImage implements Serializable{
	private static final long serialVersionUID = 1L;
	public String path;
	public String name;
	public long time;
	public String width;
	public String height;
	
	/**
	 * Sets only the path, so name, width and height stay null and time stays zero.
	 */
	public MultiSelectorImage(String path){
		this.path=path;
	}

	public MultiSelectorImage(String path, String name, long time, String width,
			String height,String imgID) {

		this.path = path;
		this.name = name;
		this.time = time;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o) {
		try {
			if (o == null) {
				return false;
			}
			MultiSelectorImage other = (MultiSelectorImage) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// This line is reached only after the cast fails, so an object that is not a
		// MultiSelectorImage compares by identity.
		return super.equals(o);
	}
}
