/*
 * Builds a list of SpecialInfo posters from the "result" array of the available object, filling
 * each element through fillAsPoster. A null available object is logged and leaves the list empty,
 * and entries are appended without clearing, so repeated parse calls accumulate.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SpecialInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialPosterRequest extends BaseJsonRequest{

	private ArrayList<SpecialInfo> specialInfos = new ArrayList<SpecialInfo>();


	public ArrayList<SpecialInfo> getSpecialInfos() {
		return specialInfos;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("BaseJsonRequest", "availableJsonObject is null!");
		} else {
			JSONArray jsonArray = availableJsonObject.optJSONArray("result");
			if (jsonArray !=null && jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					SpecialInfo info = new SpecialInfo();
					info.fillAsPoster(jsonArray.optJSONObject(i));
					specialInfos.add(info);
				}
			}
		}
	}

}
