package com.solralix.pictureselect;

/**
 * Told by the thumbs and browse screens when a picture is checked or unchecked; returns the
 * number of pictures checked over all folders.
 */
public interface PictureDetailActionInterface {

	/**
	 * Implementations apply the change first, then return the new total of checked pictures.
	 */
	public int checkedPosition(int group, int child, boolean checked);
}
