/*
 * Reads the "troops" array from the attachment and fills one Troop per element with fillThis. The
 * list is null when the array is missing and empty when it has no entries.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Troop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityTroopRequest extends BaseJsonRequest{


	private ArrayList<Troop> list;
	public ArrayList<Troop> getList() {
		return list;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.d("CommodityTroopRequest", "availableJsonObject is null");
			return;
		}
		JSONArray array=availableJsonObject.optJSONArray("troops");
		if(array!=null){
			list=new ArrayList<Troop>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object=array.optJSONObject(i);
				Troop troop=new Troop();
				// Each element is filled on its own with a second argument of 1, unlike the batch
				// fill in CommodityStartRequest.
				troop.fillThis(object, 1);
				list.add(troop);
			}
		}
	}

	
	
	
}
