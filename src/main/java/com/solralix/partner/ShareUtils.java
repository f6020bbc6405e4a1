/*
 * Registers the app's WeChat, QQ and Sina ids with the UMeng social service and posts share
 * content to one platform at a time. Both configuration and posting look the service up with the
 * same DESCRIPTOR.
 */
package com.solralix.partner;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a ShareObject through the UMeng social service. configPlatforms must run before a share.
 */
public class ShareUtils {
	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * These ids come from PartnerManager, so sign-in and sharing use the same app registrations.
	 */
	public static final String WX_APP_ID = PartnerManager.WX_APP_ID;
	public static final String QQ_APP_ID = PartnerManager.QQ_APP_ID;
	public static final String SINA_APP_KEY = PartnerManager.SINA_APP_KEY;

	public static void configPlatforms(Activity activity) {
		UMSocialService controller = UMSocialService.getUMSocialService(DESCRIPTOR);
		// WeChat chat and Moments use one app id; QQ and Qzone likewise share one.
		controller.addPlatform(SHARE_MEDIA.WEIXIN, WX_APP_ID);
		controller.addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, WX_APP_ID);
		controller.addPlatform(SHARE_MEDIA.QQ, QQ_APP_ID);
		controller.addPlatform(SHARE_MEDIA.QZONE, QQ_APP_ID);
		controller.addPlatform(SHARE_MEDIA.SINA, SINA_APP_KEY);
	}

	public static void shareWxContent(Activity activity, ShareObject object) {
		share(activity, SHARE_MEDIA.WEIXIN, object);
	}

	public static void shareWXCircleShareContent(Activity activity, ShareObject object) {
		share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, object);
	}

	public static void share(Activity activity, SHARE_MEDIA platform, ShareObject object) {
		// Title, content, target URL and image are passed straight from the ShareObject fields to
		// the chosen platform.
		UMSocialService.getUMSocialService(DESCRIPTOR).postShare(activity, platform, object.title,
				object.content, object.targetUrl, object.image);
	}
}
