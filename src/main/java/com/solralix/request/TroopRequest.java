/*
 * Parses a troop response in one of four shapes picked by the mode given at construction: one
 * detailed Troop, or a list filled from the "troops", "miniTroops" or "list" array. type reaches
 * only the detail and sample-list fillers, while the search and follow lists get a 45 dp size
 * converted to pixels for the current display. A mode outside the four constants leaves both
 * results untouched.
 */
package com.solralix.request;

import android.util.TypedValue;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.Troop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TroopRequest extends BaseJsonRequest {
	public static final int TROOP_DETAIL = 0;
	public static final int TROOP_SAMPLE_LIST = 1;
	public static final int TROOP_SEARCH = 2;
	public static final int TROOP_MY_FOLLOW = 3;
	
	private int mode;
	private int type;
	private Troop troop;
	private List<Troop> simpleTroop = new ArrayList<Troop>();

	/**
	 * With only a mode given, type keeps its default of 0.
	 */
	public TroopRequest(int mode){
		this.mode = mode;
	}
	
	public TroopRequest(int type,int mode){
		this.type = type;
		this.mode = mode;
	}
	
	public List<Troop> getSimpleTroop() {
		return simpleTroop;
	}

	public Troop getTroop() {
		return troop;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("BaseJsonRequest", "availableJsonObject is null!");
		} else {
			if(mode == TROOP_DETAIL){
				troop = new Troop();
				troop.fillThis(availableJsonObject,type);
			}else if(mode == TROOP_SAMPLE_LIST){
				JSONArray simpleTroops = availableJsonObject.optJSONArray("troops");
				if(simpleTroops != null){
					Troop.fillListTroopData(simpleTroop,simpleTroops,type);
				}
			}else if(mode == TROOP_SEARCH){
				JSONArray searchTroops = availableJsonObject.optJSONArray("miniTroops");
				if(searchTroops != null){
					Troop.fillListTroopNoType(simpleTroop,searchTroops,dp2px(45),dp2px(45));
				}
			}else if(mode == TROOP_MY_FOLLOW){
				JSONArray searchTroops = availableJsonObject.optJSONArray("list");
				if(searchTroops != null){
					Troop.fillListTroopNoType(simpleTroop,searchTroops,dp2px(45),dp2px(45));
				}
			}
			
		}
	}
	
	/**
	 * Converts density-independent pixels with the app's display metrics and truncates toward
	 * zero; for example 45 dp at a density of 1.5 gives 67.5, cast to 67.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}

}
