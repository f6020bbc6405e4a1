/*
 * Stand-in for the trade calls of the Alibaba (TAE) SDK: TradeService.show with an item detail page
 * (optionally with Taoke affiliate parameters) or the "my carts" page (not served by any registry).
 * The SDK shows these Taobao H5 pages in its own web view; the stand-in opens the same pages with
 * ACTION_VIEW.
 */
package com.ali.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class TradeService {
	static final String ITEM_DETAIL_URL = "https://h5.m.taobao.com/awp/core/detail.htm";
	static final String MY_CARTS_URL = "https://h5.m.taobao.com/mlapp/cart.html";

	/** Item id types: a plain Taobao item id, or an open item id (given to a partner app). */
	public static final int ITEM_TYPE_TAOBAO = 0;
	public static final int ITEM_TYPE_OPEN = 1;

	/** Taoke (affiliate) parameters: the partner's pid. */
	public static class TaokeParams {
		public String pid;
	}

	public static void showItemDetailPage(Activity activity, String itemId, int itemType,
			TaokeParams taokeParams) {
		Uri.Builder uri = Uri.parse(ITEM_DETAIL_URL).buildUpon()
				.appendQueryParameter(itemType == ITEM_TYPE_OPEN ? "openIid" : "id", itemId);
		if (taokeParams != null && taokeParams.pid != null) {
			uri.appendQueryParameter("pid", taokeParams.pid);
		}
		open(activity, uri.build());
	}

	public static void showMyCartsPage(Activity activity) {
		open(activity, Uri.parse(MY_CARTS_URL));
	}

	private static void open(Activity activity, Uri uri) {
		// This throws ActivityNotFoundException when no app handles the link, unlike the SDK's own
		// web view.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
