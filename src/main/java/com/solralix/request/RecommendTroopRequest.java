/*
 * Turns a response into a flat list of recommended items. After parseBaseConstructure, each group
 * in the "list" array of availableJsonObject is checked by its "type". Only groups of type 1 or 4
 * have their own nested "list" entries filled into RecommendTroopItem objects, each tagged with
 * that group's type.
 */
package com.solralix.request;

import com.solralix.venus.entity.RecommendTroopItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTroopRequest extends BaseJsonRequest{

	/**
	 * Grows across calls, because parse only appends and never clears it.
	 */
	private List<RecommendTroopItem> items = new ArrayList<RecommendTroopItem>();
	
	public RecommendTroopRequest() {
		super();
		
	}
	
	public List<RecommendTroopItem> getItems() {
		return items;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			JSONArray array = availableJsonObject.optJSONArray("list");
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject one = array.optJSONObject(i);
					int type = one.optInt("type");
					// Groups of any other type are skipped, so groups typed 1, 2, 4 yield items
					// from only the first and third.
					if(type == 1 || type == 4){
						JSONArray itemArray = one.optJSONArray("list");
						if(itemArray != null && itemArray.length() > 0){
							for (int k = 0; k < itemArray.length(); k++) {
								RecommendTroopItem item = new RecommendTroopItem();
								item.fillThis(itemArray.optJSONObject(k));
								// Set after fillThis, so the group's type is the value left in
								// type.
								item.type = type;
								items.add(item);
							}
						}
					}
				}
			}
		}
	}

}
