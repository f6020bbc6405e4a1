/*
 * Converts the "venuses" array of the available object into VenusPicture entries, flagging each
 * entry whose time differs from the entry before it by more than a minute.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.VenusPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenusListRequest extends BaseJsonRequest {
	public static final int DEFAULT_VENUS_LIST_SIZE = 10;
	private List<VenusPicture> venusPictures = new ArrayList<VenusPicture>();
	
	public List<VenusPicture> getVenusPictures() {
		return venusPictures;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("BaseJsonRequest", "availableJsonObject is null!");
		} else {
			JSONArray jsonArray = availableJsonObject.optJSONArray("venuses");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					VenusPicture vp = new VenusPicture();
					JSONObject jo = jsonArray.optJSONObject(i);
					vp.fillThis(jo);
					// mark pictures posted more than a minute apart from the previous one
					if (i > 0) {
						// Indexing by i-1 works because every element is added, so list positions
						// match array positions; the first entry is never compared and keeps its
						// default flag.
						long lastVenusTime = venusPictures.get(i-1).getTime();
						long currentVenusTime = vp.getTime();
						// Under the one-minute rule 60000 is in milliseconds: a gap of 60001 is
						// flagged and exactly 60000 is not, and the absolute value makes the order
						// of the two times irrelevant.
						if (Math.abs(currentVenusTime - lastVenusTime) > 60000L) {
							vp.setHadOneMinute(true);
						}else{
							vp.setHadOneMinute(false);
						}
					}
					venusPictures.add(vp);
				}
			}
		}
	}
	
}
