/*
 * Parses an array of posters and appends them to the static
 * HomepageInsertDataThread.homePageInsertObjects list, which the other homepage insert requests
 * also fill. This request keeps no results of its own.
 */
package com.solralix.request;

import com.solralix.service.HomepageInsertDataThread;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.ClassifyPoster;
import com.solralix.venus.fragment.ClassifyFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomepageInsertPosterRequest extends BaseJsonArrayRequest {
	

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray == null){
			
			dLog.e("availableJsonArray", "availableJsonArray is null");
			
		}else{
			
			ArrayList<ClassifyPoster>list = new ArrayList<ClassifyPoster>();
			for(int i=0;i<availableJsonArray.length();i++){
				JSONObject object = availableJsonArray.optJSONObject(i);
				ClassifyPoster poster = new ClassifyPoster();
				// Each poster is sized to the full screen width and
				// ClassifyFragment.POSTER_HEIGHT.
				poster.fillThis(object, SolralixFtuanApp.screenwidth, ClassifyFragment.POSTER_HEIGHT);
				list.add(poster);
			}
			if(list.size()>0){
				
				HomepageInsertDataThread.homePageInsertObjects.addAll(list);
			}
		}
	}
}
