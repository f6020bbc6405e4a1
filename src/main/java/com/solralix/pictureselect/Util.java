package com.solralix.pictureselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the pictures of the MediaStore and groups them by the folder that holds them.
 */
public class Util {

	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * Runs in the background (GetAllPictureTask). Folders come in the order of their newest
	 * picture; a null cursor gives an empty list.
	 */
	public ArrayList<PictureDir> LocalImgDirFileList() {
		// Keyed by the full folder path, so two folders with the same name stay apart; insertion
		// order gives the folder order.
		LinkedHashMap<String, PictureDir> dirs = new LinkedHashMap<String, PictureDir>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_TAKEN };
		// Sorted newest first, so each folder's first picture is its newest and becomes its cover.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped.
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				// Paths with no parent all go to one folder whose key and name are empty.
				String dirPath = parent == null ? "" : parent.getAbsolutePath();
				PictureDir dir = dirs.get(dirPath);
				if (dir == null) {
					dir = new PictureDir(parent == null ? "" : parent.getName());
					dirs.put(dirPath, dir);
				}
				dir.getPictures().add(new PictureDetail(path, cursor.getLong(1)));
			}
			cursor.close();
		}
		return new ArrayList<PictureDir>(dirs.values());
	}
}
