/*
 * Parses the response array into CommodityDetail items keyed by "icon" and collects them in cds.
 * Each item is sized to half the screen width less 30dp.
 */
package com.solralix.request;

import android.util.TypedValue;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.CommodityDetail;

import java.util.ArrayList;

import org.json.JSONObject;

public class HotCommodityRequest extends BaseJsonArrayRequest {

	ArrayList<CommodityDetail> cds = new ArrayList<CommodityDetail>();

	public ArrayList<CommodityDetail> getCommodityDetails() {
		return cds;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonArray == null) {
			dLog.e("availableJsonArray", "availableJsonArray is null");
		} else {
			for (int i = 0; i < availableJsonArray.length(); i++) {
				JSONObject object = availableJsonArray.optJSONObject(i);
				CommodityDetail poster = new CommodityDetail();
				// Width and height are both (screen width − 30dp) / 2. At 1080px and density 3,
				// dp2px(30) is 90 and each side is 495px.
				poster.fillThis(
						object,
						(SolralixFtuanApp.screenwidth - dp2px(30)) / 2,
						(SolralixFtuanApp.screenwidth - dp2px(30)) / 2, "icon");
				cds.add(poster);
			}
		}
	}

	/**
	 * Converts dp to pixels with the app's display metrics, and the int cast truncates any
	 * fraction. At density 1.5, 30dp becomes 45.
	 */
	private int dp2px(int num) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				num, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
}
