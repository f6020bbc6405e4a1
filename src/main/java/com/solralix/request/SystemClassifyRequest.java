/*
 * Maps each element of the available JSON array onto a new SystemClassify and collects them in
 * mList, logging and adding nothing when the array is null.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SystemClassify;

import java.util.ArrayList;

import org.json.JSONObject;

public class SystemClassifyRequest extends BaseJsonArrayRequest{
	/**
	 * Can be swapped through setmList; parse appends to whichever list is current at that moment.
	 */
	private ArrayList<SystemClassify> mList = new ArrayList<SystemClassify>();

	public ArrayList<SystemClassify> getmList() {
		return mList;
	}

	public void setmList(ArrayList<SystemClassify> mList) {
		this.mList = mList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonArray == null) {
			dLog.e("availableJsonArray", "availableJsonArray is null");
		}else {
			JSONObject temp = null;
			SystemClassify ci = null;
			for (int i = 0; i < availableJsonArray.length(); i++) {
				// optJSONObject yields null for an element that is not an object, and that null is
				// still handed to fillThis and the result added.
				temp = availableJsonArray.optJSONObject(i);
				ci = new SystemClassify();
				ci.fillThis(temp);
				mList.add(ci);
				
			}
		}
	}

}
