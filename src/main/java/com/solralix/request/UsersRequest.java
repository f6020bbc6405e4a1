/*
 * Fills mUsers from the "users" array of the available object through SimpleUser.sampleListParse.
 * Unlike the sibling requests it logs nothing when the object or the array is missing; the list
 * just stays empty.
 */
package com.solralix.request;

import com.solralix.venus.entity.SimpleUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersRequest extends BaseJsonRequest{
	private List<SimpleUser> mUsers = new ArrayList<SimpleUser>();
	
	
	public List<SimpleUser> getmUsers() {
		return mUsers;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			JSONArray jsonArray = availableJsonObject.optJSONArray("users");
			if(jsonArray != null){
				SimpleUser.sampleListParse(mUsers, jsonArray);
			}
		}
	}
}
