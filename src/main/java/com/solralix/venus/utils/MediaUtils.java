package com.solralix.venus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reading local pictures at a size fit for the screen.
 */
public class MediaUtils {

	/** The picture's bounds (outWidth/outHeight) without decoding it. */
	public static BitmapFactory.Options validatePictureSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	/**
	 * Decodes the picture whose bounds are in opts, scaled down by the largest power of two that
	 * keeps it at least width x height.
	 */
	public static Bitmap loadLocalBitmapBySize(String path, int width, int height, BitmapFactory.Options opts) {
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap generateLocalImgThumbnail(String path, int width, int height) {
		return loadLocalBitmapBySize(path, width, height, validatePictureSize(path));
	}
}
