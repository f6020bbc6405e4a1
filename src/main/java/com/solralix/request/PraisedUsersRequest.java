/*
 * Builds SimpleUser entries from the response array, mapping uid, nick, headFace, fashion and
 * level, and appends them to praisedUsers.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.http.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class PraisedUsersRequest extends BaseJsonArrayRequest {
	private ArrayList<SimpleUser> praisedUsers = new ArrayList<SimpleUser>();

	public ArrayList<SimpleUser> getPraisedUsers() {
		return praisedUsers;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			parseBaseConstructure(json);
		}
		// A missing or empty array is logged and parse returns, leaving the list unchanged. A null
		// json also skips the base parsing.
		if (availableJsonArray == null || availableJsonArray.length() <= 0) {
			dLog.e("json error", "availableJsonArray null");
			return;
		}

		for (int i = 0; i < availableJsonArray.length(); i++) {
			SimpleUser simpleUser = new SimpleUser();
			JSONObject praisedUserObject = availableJsonArray.optJSONObject(i);
			simpleUser.setId(praisedUserObject.optString("uid"));
			simpleUser.setNickName(praisedUserObject.optString("nick"));
			// headFace is read as an int and turned into a picture URL by Constants.getPictureUrl
			// with fixed arguments.
			simpleUser.setHeadFace(Constants.getPictureUrl(praisedUserObject
					.optInt("headFace"), 100, 100, 1, 100,
					"jpg"));
			simpleUser.setFashionCount(praisedUserObject.optInt("fashion"));
			simpleUser.setLevel(praisedUserObject.optInt("level"));
			praisedUsers.add(simpleUser);
		}
	}
}
