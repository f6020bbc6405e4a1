/*
 * Turns a profile response into a UserInfoEntity: parse runs parseBaseConstructure, then
 * fillUserInfo copies fields from the available object into a fresh entity that replaces any
 * earlier one. getUserInfo lazily creates an empty entity, so callers never get null, even when
 * parse found no available object.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.UserInfoEntity;
import com.solralix.venus.entity.PrivacyInfo;
import com.solralix.venus.http.Constants;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfoJsonRequest extends BaseJsonRequest implements Serializable{
	
	private static final long serialVersionUID = 4870678278977100725L;
	private UserInfoEntity userInfo;

	public UserInfoEntity getUserInfo() {
		if(this.userInfo == null){
			userInfo = new UserInfoEntity();
		}
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			dLog.e("json error", "available json null");
		} else {
			fillUserInfo();
		}
	}

	private void fillUserInfo() {
		// A new entity on each call, so values from an earlier parse or from setUserInfo are
		// discarded.
		userInfo = new UserInfoEntity();
		// The balance arrives scaled by 100, so 1250 becomes 12.5; a missing key makes optDouble
		// return NaN, which stays NaN after the division.
		double rest = availableJsonObject.optDouble("rest") / 100;
		userInfo.setRest(rest);
		userInfo.setId(availableJsonObject.optString("uid"));
		userInfo.setToken(availableJsonObject.optString("token"));
		userInfo.setStatus(availableJsonObject.optInt("status"));
		userInfo.setGender(availableJsonObject.optInt("gender"));
		PrivacyInfo privacyInfo = new PrivacyInfo();
		// Each privacy flag is true only when the integer is exactly 1; a missing key reads as 0
		// and so as false.
		privacyInfo.setPublicVenus(availableJsonObject.optInt("pubLaudVenus") == 1);
		privacyInfo.setPublicGroup(availableJsonObject.optInt("pubFollowTroop") == 1);
		userInfo.setPrivacyInfo(privacyInfo);
		// 个人资料
		userInfo.setNickName(availableJsonObject.optString("nick"));
		// The avatar is requested as a square a fifth of the screen width wide, so a 1080-pixel
		// screen gives 216 by 216.
		int size = SolralixFtuanApp.screenwidth / 5;
		userInfo.setHeadFace(Constants.getPictureUrl(availableJsonObject.optInt("headFace"),size, size, 1, 100, "jpg"));
		userInfo.setMypraiseCount(availableJsonObject.optInt("laudCount"));
		userInfo.setFashionCount(availableJsonObject.optInt("fashion"));
		userInfo.setLevel(availableJsonObject.optInt("level"));
		// The level name is looked up in InitReuest.fashionLevelName using the same level integer
		// stored just above.
		userInfo.setFashionType(InitReuest.fashionLevelName.get(availableJsonObject.optInt("level")));
		userInfo.setPraisedCount(availableJsonObject.optInt("laudVenusCount"));
		// A count of -1 is stored as 0, and the follow count below gets the same treatment.
		if(userInfo.getPraisedCount() == -1)userInfo.setPraisedCount(0);
		userInfo.setFollowCount(availableJsonObject.optInt("followTroopCount"));
		if(userInfo.getFollowCount() == -1)userInfo.setFollowCount(0);
		userInfo.setGoldCoinCount(availableJsonObject.optInt("balance"));
		userInfo.setReceive(availableJsonObject.optInt("receive") == 1);
		// Marks the user as registered whenever a profile object was parsed.
		userInfo.hasRegist = 1;
		userInfo.setPraise(availableJsonObject.optInt("laudByMe") == 1);
		userInfo.setRcode(availableJsonObject.optInt("rcode"));
		userInfo.setAuthInfo(availableJsonObject.optString("authInfo"));
		userInfo.setVenusTopicCount(availableJsonObject.optInt("venusTopicCount"));
		JSONObject joAddress = availableJsonObject.optJSONObject("address");
		if(joAddress != null){
			String country = joAddress.optString("level0");
			String province = joAddress.optString("level1");
			String city = joAddress.optString("level2");
			// When the country equals the localized name for China, the place is "province city",
			// otherwise "country province city"; missing parts become empty strings, which leaves
			// extra spaces.
			if(country.equals(SolralixFtuanApp.res.getString(R.string.country_china))){
				userInfo.setUserPlace(province + " " + city);
			}else{
				userInfo.setUserPlace(country + " " + province + " " +city);
			}
		}
		// This key is read with a capital T, unlike the other camel-case keys in this method.
		userInfo.setTelNumber(availableJsonObject.optString("TelNumber"));
		userInfo.setEmail(availableJsonObject.optString("email"));
		userInfo.setSigned(availableJsonObject.optBoolean("signed"));
	}
}
