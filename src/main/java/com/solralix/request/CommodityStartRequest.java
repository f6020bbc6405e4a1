/*
 * Reads the "troops" array from the attachment and lets Troop.fillListTroopNoType fill the list,
 * passing 180 by 180 as the size.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Troop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityStartRequest extends BaseJsonRequest {
	private ArrayList<Troop> list;
	public ArrayList<Troop> getList() {
		return list;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			// Logs under the CommodityTroopRequest tag, so these lines read as coming from that
			// class.
			dLog.d("CommodityTroopRequest", "availableJsonObject is null");
			return;
		}
		JSONArray array=availableJsonObject.optJSONArray("troops");
		if(array!=null){
			// The list stays null when there is no "troops" array, and is empty when the array is
			// empty.
			list=new ArrayList<Troop>();
			Troop.fillListTroopNoType(list, array, 180,180);
		}
	}
	

}
