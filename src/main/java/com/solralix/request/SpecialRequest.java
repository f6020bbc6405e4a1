/*
 * Parses the whole available object into a single SpecialInfo through fillThisAtSpecial.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SpecialInfo;

import org.json.JSONObject;

public class SpecialRequest extends BaseJsonRequest{

	
	/**
	 * Stays null until a parse finds an available object, so getInfo can return null.
	 */
	private SpecialInfo info;
	

	public SpecialInfo getInfo() {
		return info;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("SpecialRequest", "availableJsonObject is null");
		}
		else {
			info = new SpecialInfo();
			info.fillThisAtSpecial(availableJsonObject);
		}
	}

	
}
