package com.solralix.pictureselect;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One folder of local pictures: its name, its pictures (newest first, the first one is the
 * cover) and how many of them are checked.
 */
public class PictureDir implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private ArrayList<PictureDetail> pictures = new ArrayList<PictureDetail>();
	/**
	 * Kept by callers and never counted from pictures here, so it must be updated along with each
	 * setChecked.
	 */
	private int selectedCount;

	public PictureDir(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getCoverPath() {
		// Null for an empty folder; otherwise the first picture, which is the newest when Util
		// filled the list.
		return pictures.size() > 0 ? pictures.get(0).getPath() : null;
	}

	/**
	 * Returns the live list, not a copy: adding to it changes this folder.
	 */
	public ArrayList<PictureDetail> getPictures() {
		return pictures;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}
}
