/*
 * Loads image drawables by name from the app's resource directory, first copying the same-named
 * asset there when the file is missing. getDrawableByName decodes the file scaled to the screen
 * size and wraps it as a NinePatchDrawable when the bitmap carries nine-patch data. Otherwise it
 * builds a plain drawable from the path, and any failure yields null.
 */
package com.solralix.venus.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.solralix.venus.SolralixFtuanApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResHandler {
	public final static String RNAME_SPLASH = "10";
	final static int BLOCK_SIZE = 8 * 1024;

	public static void checkResVersion(final String mid) {
	}

	/**
	 * 从文件系统获取图片文件 若手机中不存在此文件，则从asset中拷贝
	 */
	public static Drawable getDrawableByName(String rname) {
		String fullpath = Utils.getResPath(SolralixFtuanApp.app) + File.separator + rname;
		File file = new File(fullpath);
		if (!file.exists()) {
			// 若文件尚未存在，从asset中拷贝
			copyAsset2Storage(file, rname);
		}
		Drawable patchy = null;
		Bitmap bitmap = null;
		try {
			// An OutOfMemoryError leaves bitmap null, so the method returns null.
			bitmap = MediaUtils.generateLocalImgThumbnail(fullpath, SolralixFtuanApp.screenwidth, SolralixFtuanApp.screenheight);
		} catch (OutOfMemoryError e) {

		}
		try {
			if (bitmap != null) {
				byte[] chunk = bitmap.getNinePatchChunk();
				if (chunk != null) {
					patchy = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
				} else {
					// Here the file is decoded again by Drawable.createFromPath, from the path
					// rather than from the scaled thumbnail.
					patchy = Drawable.createFromPath(fullpath);
				}
			}
		} catch (Throwable e) {

		}

		return patchy;
	}

	/**
	 * Returns the file whether or not the copy worked. After an IOException an empty or partial
	 * file may remain, and getDrawableByName will then treat it as existing and not copy again.
	 * mkdir creates only the last directory level.
	 */
	static File copyAsset2Storage(File file, String name) {
		try {
			File mydir = new File(Utils.getResPath(SolralixFtuanApp.app));
			if (!mydir.exists()) {
				mydir.mkdir();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			InputStream is = SolralixFtuanApp.app.getAssets().open(name);
			byte[] data = new byte[BLOCK_SIZE];
			int read;
			while (-1 != (read = is.read(data, 0, BLOCK_SIZE))) {
				fos.write(data, 0, read);
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

}
