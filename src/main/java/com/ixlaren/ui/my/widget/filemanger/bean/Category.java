/*
 * Names a group and holds several child lists side by side: files, offline transmission entries,
 * image items, share items, nested categories and selected strings. Each caller fills only the
 * list it needs. The adapter reads the transmission list. toString returns the name, which becomes
 * the group label. getCategories and get build throwaway categories with random children.
 */
package com.ixlaren.ui.my.widget.filemanger.bean;

import com.ixlaren.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Category {
	private String name;
    private List<File> filechildren;
    /**
     * Created at declaration and never reassigned, so it is never null; callers add to it through
     * the getter.
     */
    private List<OfflineDbTrasmission> OfflineDbTrasmissionchildren=new ArrayList<OfflineDbTrasmission>();
    private ArrayList<ImageItem> ImagedataList=new ArrayList<ImageItem>();

    /**
     * Starts empty but can be replaced by the setter, including with null.
     */
    private List<ShareItemInfo> OfflineShareItemInfochildren=new ArrayList<ShareItemInfo>();
    private boolean ischecked=false;
    private String imagepath="";

	private ArrayList<Category> children;
	private ArrayList<String> selection;
	/**
	 * Sets up children, selection and filechildren. The name stays null, so toString returns null
	 * for a category built this way.
	 */
	public Category() {
		children = new ArrayList<Category>();
		selection = new ArrayList<String>();
        filechildren =new  ArrayList<File>();
	}
	public Category(String name) {
		this();
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	private void generateChildren() {
		Random rand = new Random();
		// The bound is drawn again on every pass, so the loop stops at the first i that reaches a
		// fresh draw. The first draw is at least 1, so each category gets at least one child.
		for (int i = 0; i < rand.nextInt(9) + 1; i++) {
			Category cat = new Category("Child " + i);
			children.add(cat);
		}
	}

	public static ArrayList<Category> getCategories() {
		ArrayList<Category> categories = new ArrayList<Category>();
		for (int i = 0; i < 10; ++i) {
			Category cat = new Category("Category " + i);
			cat.generateChildren();
			categories.add(cat);
		}
		return categories;
	}

	/**
	 * Each call builds a new random set of "Category 0" to "Category 9". A match is a fresh
	 * object, not shared with earlier calls. Any other name returns null.
	 */
	public static Category get(String name) {
		ArrayList<Category> collection = getCategories();
		Category found = null;
		Iterator<Category> iterator = collection.iterator();
		while (iterator.hasNext()) {
			Category category = iterator.next();
			if (category.name.equals(name)) {
				found = category;
				break;
			}
		}
		return found;
	}
	public String getImagepath() {
        return imagepath;
    }
    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
	public ArrayList<Category> getChildren() {
		return children;
	}
	public List<File> getFilechildren() {
        return filechildren;
    }

    public List<OfflineDbTrasmission> getOfflineDbTrasmissionchildren() {
		return OfflineDbTrasmissionchildren;
	}
	public ArrayList<String> getSelection() {
		return selection;
	}
	public ArrayList<ImageItem> getImagedataList() {
		return ImagedataList;
	}
	public List<ShareItemInfo> getOfflineShareItemInfochildren() {
		return OfflineShareItemInfochildren;
	}
	public void setOfflineShareItemInfochildren(
			List<ShareItemInfo> offlineShareItemInfochildren) {
		OfflineShareItemInfochildren = offlineShareItemInfochildren;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public String getName() {
		return name;
	}
}
