/*
 * Builds SpecialInfo topics from the "result" array and puts them at the front of the shared
 * homepage insert list.
 */
package com.solralix.request;

import com.solralix.service.HomepageInsertDataThread;
import com.solralix.venus.entity.SpecialInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomepageInsertTopicRequest extends BaseJsonRequest {

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		SpecialInfo sp;
		if(availableJsonObject != null){
			JSONArray array = availableJsonObject.optJSONArray("result");
			List<Object> list = new ArrayList<Object>();
			
			if(array != null && array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					 sp = new SpecialInfo();
					 sp.fillTopics(array.optJSONObject(i), 41);
					 list.add(sp);
				}
			}
			
			if(list.size() > 0){
				// Index 0 places the topics, in their own order, before any entries already in the
				// shared list. The poster and troop requests append at the end instead.
				HomepageInsertDataThread.homePageInsertObjects.addAll(0, list);
			}
			
		}

	}

}
