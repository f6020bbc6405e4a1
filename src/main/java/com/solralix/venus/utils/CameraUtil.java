package com.solralix.venus.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.XFile;

import java.io.File;

/**
 * Picks a picture for an activity: from the album (result 200, "picture_list") or the camera
 * (result 100, then takePhotoOK).
 */
public class CameraUtil {

	/**
	 * Private. Callers compare with the literal values 100 and 200 in onActivityResult.
	 */
	private static final int REQUEST_SHOOT = 100;
	private static final int REQUEST_ALBUM = 200;

	private static final String POSTFIX = ".jpg";

	private String filename;
	private long timestamp;
	private File photoFile;

	public CameraUtil() {
	}

	/** Opens the picture picker in the given select mode. */
	public void albumPic(Activity activity, int selectMode) {
		Intent intent = new Intent(activity, PictureSelectActivity.class);
		intent.putExtra("select_mode", selectMode);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** Opens the camera, which writes the photo into the media directory. */
	public void startShoot(Activity activity, int type) {
		File dir = new File(Utils.getMediaPath(SolralixFtuanApp.app));
		if (!dir.exists()) {
			// mkdir makes only the last directory, and its result is not checked.
			dir.mkdir();
		}
		// Kept in fields for takePhotoOK. Call startShoot first and takePhotoOK on the same
		// instance, or photoFile is null.
		timestamp = System.currentTimeMillis();
		filename = Utils.makeFilenameByTime(activity, timestamp);
		photoFile = new File(dir, filename + POSTFIX);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, REQUEST_SHOOT);
	}

	/** The photo of the last startShoot as an XFile (type 300), also entered into the MediaStore. */
	public XFile takePhotoOK(Activity activity) {
		XFile xFile = new XFile();
		xFile.setFullPath(photoFile.getPath());
		xFile.setName(filename);
		xFile.setFileName(filename + POSTFIX);
		xFile.setType(XFile.FILETYPE_IMAGE);
		xFile.setTimeStamp(timestamp);
		// Read after the camera returns. This is 0 if no file was written.
		xFile.setSize(photoFile.length());

		ContentValues cv = new ContentValues();
		cv.put(Media.TITLE, xFile.getName());
		cv.put(Media.DISPLAY_NAME, xFile.getFileName());
		cv.put(Media.DATA, xFile.getFullPath());
		// DATE_ADDED is in seconds and DATE_TAKEN in milliseconds. For example, 12,345,678 ms
		// becomes 12,345 s.
		cv.put(Media.DATE_ADDED, timestamp / 1000);
		cv.put(Media.DATE_TAKEN, timestamp);
		cv.put(Media.MIME_TYPE, "image/jpeg");
		cv.put(Media.SIZE, xFile.getSize());
		activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, cv);
		return xFile;
	}

	/** Fills xFile with the newest video (types 200-299) or picture in the MediaStore. */
	public void getLatestFile(Activity activity, XFile xFile) {
		// Types from FILETYPE_VIDEO to FILETYPE_VIDEO_END inclusive query videos. Any other type
		// queries images.
		boolean video = xFile.getType() >= XFile.FILETYPE_VIDEO && xFile.getType() <= XFile.FILETYPE_VIDEO_END;
		Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : Media.EXTERNAL_CONTENT_URI;
		Cursor c = activity.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
						MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED },
				null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		// A null cursor or an empty result leaves xFile unchanged. Name and type are never set
		// here.
		if (c == null) {
			return;
		}
		if (c.moveToFirst()) {
			xFile.setFullPath(c.getString(0));
			xFile.setSize(c.getLong(1));
			xFile.setFileName(c.getString(2));
			// DATE_ADDED is stored in seconds, so it is scaled to milliseconds to match
			// takePhotoOK.
			xFile.setTimeStamp(c.getLong(3) * 1000);
		}
		c.close();
	}
}
