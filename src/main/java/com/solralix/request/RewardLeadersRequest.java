/*
 * Parses a weekly reward ranking into one RewardWeekRank. parse runs parseBaseConstructure and
 * stops with a log if availableJsonObject is null. Otherwise fillThis reads the "week" string and
 * the "tops" array, filling one RewardWeekRankItem per entry and numbering places from 1 in array
 * order.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.RewardWeekRank;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardLeadersRequest extends BaseJsonRequest implements Serializable{

	private static final long serialVersionUID = 9147266177874605576L;
	/**
	 * Created with the request and filled in place, so getRewardWeekRank never returns null, even
	 * when parse stopped early.
	 */
	private RewardWeekRank rwr = new RewardWeekRank();
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "availableJsonArray json null");
			return;
		}
		fillThis(json);
	}
	
	public RewardWeekRank getRewardWeekRank(){
		return rwr;
	}
	
	
	
	
	private void fillThis(JSONObject json){
		JSONArray jarrays = null;
		String date = null;
		if(availableJsonObject != null){
			jarrays = availableJsonObject.optJSONArray("tops");
			date = availableJsonObject.optString("week");
			ArrayList<RewardWeekRank.RewardWeekRankItem> items = new ArrayList<RewardWeekRank.RewardWeekRankItem>();
			// A missing "tops" leaves jarrays null, which yields an empty list here.
			for(int i = 0; jarrays != null && i < jarrays.length(); i++){
				// Inner-class items are created through rwr, which ties each one to this ranking
				// object.
				RewardWeekRank.RewardWeekRankItem item = rwr.new RewardWeekRankItem();
				item.fillThis(jarrays.optJSONObject(i));
				// The place is the 1-based array position: index 0 gets place 1, and index 2 gets
				// place 3.
				item.setPlaceId(i+1);
				items.add(item);
			}
			rwr.setDate(date);
			rwr.setRwrs(items);
		}
	}
	

}
