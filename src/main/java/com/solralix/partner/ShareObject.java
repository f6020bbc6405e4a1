/*
 * Carries a share's title, text, link and optional image built from a local file.
 */
package com.solralix.partner;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareObject {
	public String title="";
	public String content="";
	public String targetUrl="";
	public UMImage image;
	
	public void handlerShareImage(Context context, String imgPath) {
		// Null or empty paths keep the previous image.
		if (!TextUtils.isEmpty(imgPath)) {
			image = new UMImage(context , new File(imgPath)) ;
		}
	}
}
