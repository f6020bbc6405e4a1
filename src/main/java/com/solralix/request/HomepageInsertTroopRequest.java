/*
 * Reads groups from the response, each holding a type and its own nested "list", and parses the
 * entries of type 1 and type 4 groups into separate lists. Groups of other types are skipped. Type
 * 4 entries are then placed ahead of type 1 entries and trimmed to an even count before the
 * append.
 */
package com.solralix.request;

import com.solralix.service.HomepageInsertDataThread;
import com.solralix.utils.dLog;
import com.solralix.venus.entity.Classify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gathers type 1 and type 4 entries from "list" and appends them to the shared
 * HomepageInsertDataThread.homePageInsertObjects list.
 */
public class HomepageInsertTroopRequest extends BaseJsonRequest {

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("availableJsonObject", "availableJsonObject is null");
		}else{

			// Any exception inside this block is caught and dropped. The shared list is touched
			// only at the end, so a failure partway through appends nothing.
			try {
				JSONArray array = availableJsonObject.optJSONArray("list");
				List<Classify> bothList = new ArrayList<Classify>();
				List<Classify> startList = new ArrayList<Classify>();
				List<Classify> styleList = new ArrayList<Classify>();
				if(array != null){
					for(int i = 0; i < array.length(); i++){
						JSONObject jsonObject = array.optJSONObject(i);
						int type = jsonObject.optInt("type");
						if(type == 1){
							JSONArray staArr = jsonObject.optJSONArray("list");
							if(staArr != null && staArr.length() > 0){
								for(int j = 0; j < staArr.length(); j++){
									JSONObject one = staArr.optJSONObject(j);
									Classify cla = new Classify();
									// The group's type is both set on each Classify and passed to
									// fillThis.
									cla.setType(type);
									cla.fillThis(one,type);
									startList.add(cla);
								}
							}
						}else if(type == 4){
							JSONArray styArr = jsonObject.optJSONArray("list");
							if(styArr != null && styArr.length() > 0){
								for(int j = 0; j < styArr.length(); j++){
									JSONObject one = styArr.optJSONObject(j);
									Classify cla = new Classify();
									cla.setType(type);
									cla.fillThis(one,type);
									styleList.add(cla);
								}
							}
						}
					}
					
					bothList.addAll(styleList);
					bothList.addAll(startList);
					if(bothList.size() > 0){
						// An odd total drops the last item. With 3 type 4 and 2 type 1 entries, 5
						// becomes 4 and the last type 1 entry is lost. With no type 1 entries, the
						// last type 4 entry is dropped instead.
						if(bothList.size() % 2 != 0){
							bothList.remove(bothList.size() - 1);
						}
					}
					HomepageInsertDataThread.homePageInsertObjects.addAll(bothList);
					
				}
				
			} catch (Exception e) {
				
			}
			
		}

	}

}
