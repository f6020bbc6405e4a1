/*
 * Reads the "venuses" array from availableJsonObject into a list of Reward objects, one per entry,
 * in array order. parse logs and stops when availableJsonObject is null, which leaves the list as
 * it was.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Reward;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardNewsRequest extends BaseJsonRequest implements Serializable{
	
	

	private static final long serialVersionUID = 9147266177874605576L;
	/**
	 * parse only appends to this list, so a second parse adds to the earlier entries.
	 */
	private ArrayList<Reward> rewards = new ArrayList<Reward>();
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "availableJsonObject json null");
			return;
		}
		fillThis(json);
	}
	
	public ArrayList<Reward> getRewards(){
		return rewards;
	}
	
	
	
	private void fillThis(JSONObject json){
		JSONArray jarrays = availableJsonObject.optJSONArray("venuses");
		// A missing or empty "venuses" array adds nothing.
		if(jarrays != null && jarrays.length() > 0){
			for(int i = 0; i < jarrays.length(); i++){
				Reward r = new Reward();
				r.fillThis(jarrays.optJSONObject(i));
				rewards.add(r);
			}
		}
		
	}

}
