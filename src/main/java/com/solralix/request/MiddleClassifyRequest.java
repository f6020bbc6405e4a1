/*
 * Turns the response array into MiddleClassify objects appended to mList. A null array is only
 * logged.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.MiddleClassify;

import java.util.ArrayList;

import org.json.JSONObject;

public class MiddleClassifyRequest extends BaseJsonArrayRequest {
	
	private ArrayList<MiddleClassify>mList = new ArrayList<MiddleClassify>();

	public ArrayList<MiddleClassify> getmList() {
		return mList;
	}

	/**
	 * parse appends to whichever list was set last, so a list passed here receives later results.
	 */
	public void setmList(ArrayList<MiddleClassify> mList) {
		this.mList = mList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray == null){
			
			dLog.e("availableJsonArray", "availableJsonArray is null");
			
		}else{
			// Repeated parse calls add to the existing entries rather than replacing them.
			for(int i=0;i<availableJsonArray.length();i++){
				JSONObject object = availableJsonArray.optJSONObject(i);
				MiddleClassify poster = new MiddleClassify();
				poster.fillThis(object);
				mList.add(poster);
			}
		}
	}

}
