/*
 * Converts the response array into HotClassify objects appended to mList. A null array is only
 * logged and leaves the list as it was.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.HotClassify;

import java.util.ArrayList;

import org.json.JSONObject;

public class HotClassifyRequest extends BaseJsonArrayRequest {
	
	private ArrayList<HotClassify>mList = new ArrayList<HotClassify>();
	
	public ArrayList<HotClassify> getmList() {
		return mList;
	}

	/**
	 * Replaces the list that later parse calls append to, so a list passed here receives those
	 * results.
	 */
	public void setmList(ArrayList<HotClassify> mList) {
		this.mList = mList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray == null){
			
			dLog.e("availableJsonArray", "availableJsonArray is null");
			
		}else{
			// Each parse call adds to what the list already holds.
			for(int i=0;i<availableJsonArray.length();i++){
				JSONObject object = availableJsonArray.optJSONObject(i);
				HotClassify poster = new HotClassify();
				poster.fillThis(object);
				mList.add(poster);
			}
		}
	}

}
