/*
 * Fills giftInfos from the response's "givings" array. fillThis does the base parsing and returns
 * early when there is no response object, and parse then logs the null.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.GiftInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftInfoRequest extends BaseJsonRequest {
	
	private ArrayList<GiftInfo>giftInfos = new ArrayList<GiftInfo>();

	@Override
	public void parse(JSONObject json) {
		
		fillThis(json);
		if(availableJsonObject == null){
			
			dLog.e("json error", "availableJsonObject json null");
			
		}
	}

	public ArrayList<GiftInfo> getGiftInfos() {
		return giftInfos;
	}
	
	public void fillThis(JSONObject json){
		
		parseBaseConstructure(json);
		
		if(availableJsonObject == null){
			return;
		}
		
		JSONArray array = availableJsonObject.optJSONArray("givings");
		
		// A missing or empty array adds nothing. Found entries are appended, so repeated calls
		// accumulate.
		if(array != null && array.length() > 0){
			
			for(int i = 0; i < array.length(); i++){
				
				JSONObject jinfo = array.optJSONObject(i);
				GiftInfo info = new GiftInfo();
				info.fillThis(jinfo);
				
				giftInfos.add(info);
			}
			
		}
		
	}
}
