/*
 * Parses the "list" array of the response object into ClassifyCollect entries. Only entries of
 * types 5003, 1, 4 and 5 are kept in mList.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.ClassifyCollect;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainSearchRequest extends BaseJsonRequest {

	private ArrayList<ClassifyCollect> mList = new ArrayList<ClassifyCollect>();

	public ArrayList<ClassifyCollect> getmList() {
		return mList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("availableJsonObject", "availableJsonObject is null");
		} else {

			JSONArray array = availableJsonObject.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					int type = jsonObject.optInt("type");
					ClassifyCollect classifyCollect = new ClassifyCollect();
					// Every entry is filled before the type test, and entries of other types are
					// then dropped. A missing type reads as 0 and is dropped too.
					classifyCollect.fillThis(jsonObject);
					if (type == 5003
							|| type == 1
							|| type == 4
							|| type == 5) {
						mList.add(classifyCollect);
					}
				}
			}
		}
	}
}
