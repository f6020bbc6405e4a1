/*
 * Stand-in for the UMeng social SDK class com.umeng.socialize.media.UMImage (not served by any
 * registry): an image to share, here made from a local file.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	private final File file;

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public File asFileImage() {
		return file;
	}
}
