/*
 * Parses the response array into CommodityDetail items, each sized to half the screen width less
 * 30dp. The key given at construction picks the filler: "icon" uses fillThis, and any other value
 * uses fillPurchaseCommidtys with "mids".
 */
package com.solralix.request;

import android.util.TypedValue;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.CommodityDetail;

import java.util.ArrayList;

import org.json.JSONObject;

public class PurchaseCommodityRequest extends BaseJsonArrayRequest {
	ArrayList<CommodityDetail> cds = new ArrayList<CommodityDetail>();
	private String jsonKey;

	public PurchaseCommodityRequest(String jsonKey) {
		this.jsonKey = jsonKey;
	}

	public ArrayList<CommodityDetail> getCommodityDetails() {
		return cds;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// Nothing is added when json or the array is null. Results are appended to cds, so they
		// build up across calls.
		if (json != null && availableJsonArray != null) {
			for (int i = 0; i < availableJsonArray.length(); i++) {
				JSONObject object = availableJsonArray.optJSONObject(i);
				CommodityDetail poster = new CommodityDetail();
				if (jsonKey.equals("icon")) {
					poster.fillThis(
							object,
							(SolralixFtuanApp.screenwidth - dp2px(30)) / 2,
							(SolralixFtuanApp.screenwidth - dp2px(30)) / 2,
							"icon");
				} else {
					poster.fillPurchaseCommidtys(object,
							(SolralixFtuanApp.screenwidth - dp2px(30)) / 2,
							(SolralixFtuanApp.screenwidth - dp2px(30)) / 2,
							"mids");
				}
				cds.add(poster);
			}
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates to int; 30dp at density 2 gives
	 * 60.
	 */
	private int dp2px(int num) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				num, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
}
