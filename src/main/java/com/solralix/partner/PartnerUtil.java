package com.solralix.partner;

import android.app.Activity;

import com.ali.trade.TradeService;

/**
 * Taobao trade pages: an item's detail page and the user's shopping cart.
 */
public class PartnerUtil {
	/** Taoke (affiliate) pid of the app. */
	public static final String TAOKE_PID = "YOUR_TAOKE_PID";

	/**
	 * Shows the item openId; taoke 1 adds the app's affiliate parameters. itemType is the kind of
	 * id: 1 an open item id.
	 */
	public static void showCommodity(int taoke, Activity activity, String openId, int itemType) {
		TradeService.TaokeParams taokeParams = null;
		// Any value but 1 leaves taokeParams null, and the page opens with no affiliate
		// parameters.
		if (taoke == 1) {
			taokeParams = new TradeService.TaokeParams();
			taokeParams.pid = TAOKE_PID;
		}
		TradeService.showItemDetailPage(activity, openId, itemType, taokeParams);
	}

	public static void showShoppingCart(Activity activity) {
		TradeService.showMyCartsPage(activity);
	}
}
