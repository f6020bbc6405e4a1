package com.solralix.pictureselect;

import java.io.Serializable;

/**
 * One local picture found by Util: its file path, its size in bytes and whether the user has
 * checked it in the picker.
 */
public class PictureDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private long size;
	private boolean checked;

	/**
	 * checked starts false; only setChecked changes it.
	 */
	public PictureDetail(String path, long size) {
		this.path = path;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
