/*
 * Wraps the "venus" object of the available object in a new VenusPicture; when the available
 * object is null, venusPicture stays null and the getter returns null.
 */
package com.solralix.request;

import com.solralix.venus.entity.VenusPicture;

import org.json.JSONObject;

public class VenusDetailRequest extends BaseJsonRequest {

	VenusPicture venusPicture;
	
	public VenusPicture getVenusPicture() {
		return venusPicture;
	}

	@Override
	public void parse(JSONObject json) {
		this.parseBaseConstructure(json);
		if(availableJsonObject != null){
			venusPicture = new VenusPicture();
			venusPicture.fillThis(availableJsonObject.optJSONObject("venus"));
		}
	}

}
