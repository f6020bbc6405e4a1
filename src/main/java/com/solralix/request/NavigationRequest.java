/*
 * Fills one Navigation object, created along with the request, from the response object.
 * getNavigation returns that same instance, which stays unfilled when the response object is null.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Navigation;

import org.json.JSONObject;

public class NavigationRequest extends BaseJsonRequest {
	private Navigation navigation = new Navigation();

	public Navigation getNavigation() {
		return navigation;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);

		if (availableJsonObject == null) {
			dLog.e("navigationRequest", "availableJsonArray is null");
		} else {

			if (availableJsonObject != null) {
				
				// The same Navigation is passed as both receiver and argument.
				navigation.fillThis(availableJsonObject, navigation);
				
			} 
		}
	}
}
