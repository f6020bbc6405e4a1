/*
 * Stand-in for the share part of the UMeng social SDK (not served by any registry):
 * UMServiceFactory.getUMSocialService, the platform handlers that are added to it (UMWXHandler,
 * UMQQSsoHandler, QZoneSsoHandler, SinaSsoHandler: here addPlatform), the share contents and
 * postShare. No platform client and no network: a share to a configured platform is recorded in
 * the static list POSTS (for tests and logs) and reported as sent; a share to a platform that was
 * never configured is refused, as the SDK does. Like the SDK, it tells the user with a toast.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private static final String TAG = "UMSocialService";

	/** One share that went out. */
	public static class Post {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String content;
		public final String targetUrl;
		public final UMImage image;

		Post(SHARE_MEDIA platform, String title, String content, String targetUrl, UMImage image) {
			this.platform = platform;
			this.title = title;
			this.content = content;
			this.targetUrl = targetUrl;
			this.image = image;
		}
	}

	/** Every share sent, oldest first. */
	public static final List<Post> POSTS = new ArrayList<Post>();

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** Configured platforms and their app ids. */
	private final Map<SHARE_MEDIA, String> platforms = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	public void addPlatform(SHARE_MEDIA platform, String appId) {
		platforms.put(platform, appId);
	}

	public boolean postShare(Activity activity, SHARE_MEDIA platform, String title, String content,
			String targetUrl, UMImage image) {
		if (!platforms.containsKey(platform)) {
			Log.d(TAG, "postShare: platform not configured " + platform);
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		synchronized (POSTS) {
			POSTS.add(new Post(platform, title, content, targetUrl, image));
		}
		Log.d(TAG, "postShare " + platform + " " + title + " " + targetUrl);
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		return true;
	}
}
