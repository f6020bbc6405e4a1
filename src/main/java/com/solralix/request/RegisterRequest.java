/*
 * Builds a UserInfoEntity for a newly registered user from the response. parse runs
 * parseBaseConstructure and logs and stops if availableJsonObject is null. Otherwise fillUserInfo
 * copies the id, token, nickname, gender and rcode and marks the user as registered.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.http.Constants;

import org.json.JSONObject;

public class RegisterRequest extends BaseJsonRequest {

	private UserInfoEntity userInfo;

	public UserInfoEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// On a missing payload userInfo keeps its earlier value, which is null unless setUserInfo
		// was called.
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
			return;
		}
		fillUserInfo();
	}

	private void fillUserInfo(){
		userInfo = new UserInfoEntity();
		userInfo.setId(availableJsonObject.optString("uid"));
		userInfo.setToken(availableJsonObject.optString("token"));
		userInfo.setNickName(availableJsonObject.optString("nick"));
		int mid = availableJsonObject.optInt("headfacemid");
		// The head image URL is built from the numeric "headfacemid" with fixed arguments 150,
		// 150, 1, 80 and "jpg". A missing field gives optInt's default, 0.
		userInfo.setHeadFace(Constants.getPictureUrl(mid, 150, 150, 1, 80, "jpg"));
		userInfo.setGender(availableJsonObject.optInt("gender"));
		userInfo.setRcode(availableJsonObject.optInt("rcode"));
		// Set to 1 on every parse that gets this far.
		userInfo.hasRegist = 1;
	}
}
