/*
 * Holds an image folder's name, path, cover image and image list; two folders are equal when their
 * paths match ignoring case.
 */
package com.ixlaren.multiimageselector.bean;

import java.util.List;

@SuppressWarnings("serial")
public class Folder {
	public String name;
	public String path;
	public MultiSelectorImage cover;
	public List<MultiSelectorImage> images;

	@Override
	public boolean equals(Object o) {
		try {
			if (o == null) {
				return false;
			}
			Folder other = (Folder) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// This line is reached only after the cast fails, so an object that is not a Folder
		// compares by identity.
		return super.equals(o);
	}
}
