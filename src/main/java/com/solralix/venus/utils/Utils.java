package com.solralix.venus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;

import com.solralix.hybridh5.hybridtool.WebUtils;
import com.solralix.venus.SolralixFtuanApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes, numbers, the app's directories, saving pictures, reading streams.
 */
public class Utils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** The digits grouped by thousands: "1234567" gives "1,234,567". */
	public static String showNumGroup(String num) {
		int start = num.startsWith("-") ? 1 : 0;
		StringBuilder sb = new StringBuilder(num);
		for (int i = sb.length() - 3; i > start; i -= 3) {
			sb.insert(i, ',');
		}
		return sb.toString();
	}

	/** The app's base directory ("ixingji" on the SD card, else the cache directory); it exists on return. */
	public static String getBaseFilePath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory(), WebUtils.EXTERNALFILEPATH);
			if (dir.isDirectory() || dir.mkdirs()) {
				return dir.getPath();
			}
		}
		return context.getCacheDir().getAbsolutePath();
	}

	/** Start-up pictures. */
	public static String getStartPath(Context context) {
		return getBaseFilePath(context) + File.separator + "start";
	}

	/** Resource pictures copied from the assets. */
	public static String getResPath(Context context) {
		return getBaseFilePath(context) + File.separator + "res";
	}

	/** Photos taken with the camera. */
	public static String getMediaPath(Context context) {
		return getBaseFilePath(context) + File.separator + "media";
	}

	/** Pictures saved for upload. */
	public static String getPictempPath(Context context) {
		return getBaseFilePath(context) + File.separator + "pictemp";
	}

	public static String makeFilenameByTime(Context context, long time) {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
	}

	/** Sleeps the whole time, even when interrupted. */
	public static void RealSleep(long ms) {
		long end = System.currentTimeMillis() + ms;
		long left = ms;
		while (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
			}
			left = end - System.currentTimeMillis();
		}
	}

	/** Everything left in the stream (what was read before a read error). */
	public static byte[] read(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public static String saveBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, 100);
	}

	/** Saves the bitmap as a JPEG in the upload directory; returns its path, null if it failed. */
	public static String saveBitmap(Bitmap bitmap, int quality) {
		File dir = new File(getPictempPath(SolralixFtuanApp.app));
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Saves a JPEG copy of the picture file for upload; returns its path, null if it failed. */
	public static String saveBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		String saved = saveBitmap(bitmap);
		bitmap.recycle();
		return saved;
	}

	/** A link to a Taobao or Tmall page. */
	public static boolean isTaobaoUrl(String url) {
		return url.trim().matches("(?i)^(https?://)?([\\w-]+\\.)*(taobao|tmall)\\.com([/?#:].*)?$");
	}

	public static void initWebView(WebView webView, Context context) {
		WebUtils.initWebView(webView, context);
	}
}
