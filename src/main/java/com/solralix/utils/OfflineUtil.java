/*
 * Caches server answers as files under cacheDir/offline, each named by the hex MD5 of its URL, so
 * a given URL maps to one file. saveFile writes or overwrites that file and loadFile reads it
 * back. getCacheSize and clearCache work over the directory's files. I/O failures are printed and
 * turned into a null result or a missing file rather than thrown.
 */
package com.solralix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.solralix.venus.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Disk cache of server answers, one file per URL (named by the URL's MD5) in the app's cache
 * directory, under "offline".
 */
public class OfflineUtil {

	private static final String CACHE_DIR = "offline";

	/**
	 * Both writing and reading build the path this way, so any change to the naming leaves
	 * existing cache files unreachable.
	 */
	public static String makeCacheBitmapPath(String url, Context context) {
		return getCacheDir(context).getPath() + File.separator + md5(url);
	}

	public static void saveFile(String url, byte[] data, Context context) {
		File dir = getCacheDir(context);
		// The directory is created on the first save.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(makeCacheBitmapPath(url, context));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The cached answer for url, or null if there is none. */
	public static byte[] loadFile(String url, Context context) {
		File file = new File(makeCacheBitmapPath(url, context));
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = Utils.read(in);
			in.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The asset's bytes, or null if it cannot be read. */
	public static byte[] loadAssetFile(AssetManager asset, String fileName) {
		try {
			InputStream in = asset.open(fileName);
			byte[] data = Utils.read(in);
			in.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Size of the cache in KB. */
	public static long getCacheSize(Context context) {
		long size = 0;
		File[] files = getCacheDir(context).listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		// Integer division truncates: 1500 bytes report as 1 KB, and anything under 1024 reports
		// as 0. A missing directory makes listFiles return null, giving 0.
		return size / 1024;
	}

	public static void clearCache(Context context) {
		File[] files = getCacheDir(context).listFiles();
		if (files != null) {
			for (File f : files) {
				// Only the files are deleted; the directory stays.
				f.delete();
			}
		}
	}

	private static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), CACHE_DIR);
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 and padding to two digits gives each byte exactly two hex
				// characters, e.g. 0x0a becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the name falls back to the decimal hash code, which
			// two URLs can share.
			return String.valueOf(s.hashCode());
		}
	}
}
