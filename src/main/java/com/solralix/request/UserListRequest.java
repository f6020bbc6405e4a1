/*
 * Fills mUsers from the available JSON array through UserInfo.sampleListParse; a missing or empty
 * array is logged and leaves the list empty.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserListRequest extends BaseJsonArrayRequest {
	
	private List<SimpleUser> mUsers = new ArrayList<SimpleUser>();
	private int totalCount;
	
	
	public List<SimpleUser> getmUsers() {
		return mUsers;
	}
	public int getTotalCount() {
		return totalCount;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray == null || availableJsonArray.length() == 0){
			dLog.e("BaseJsonRequest", "JsonObject is null");
		}else{
			// The static helper receives the list and fills it in place, so repeated parses append
			// to the same list.
			UserInfo.sampleListParse(mUsers, availableJsonArray);
		}
	}

}
