/*
 * Collects the "balanceLogs" entries of the response into GetGoldInfo objects. parse hands the
 * work wholly to fillThis, which also runs the base parsing, so fillThis can be called directly
 * with a raw response.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.GetGoldInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGoldInfoRequest extends BaseJsonRequest {
	
	private ArrayList<GetGoldInfo>ggInfos = new ArrayList<GetGoldInfo>();

	@Override
	public void parse(JSONObject json) {

		fillThis(json);
		
	}
	
	public void fillThis(JSONObject json){
		
		parseBaseConstructure(json);
		
		if(availableJsonObject == null){
			
			dLog.e("json error", "availableJsonObject json null");
			
		}else{
			
			JSONArray array = availableJsonObject.optJSONArray("balanceLogs");
			if(array != null && array.length() > 0){
				
				for(int i = 0; i < array.length(); i++){
					
					GetGoldInfo info = new GetGoldInfo();
					info.fillThis(array.optJSONObject(i));
					// Entries are appended, so a reused request gathers results across calls.
					ggInfos.add(info);
					
				}
				
			}
		}
		
	}

	public ArrayList<GetGoldInfo> getGgInfos() {
		return ggInfos;
	}

	
}
