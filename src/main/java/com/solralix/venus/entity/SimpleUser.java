/*
 * Carries the user profile shown next to other content, such as id, nickname, avatar URL, level,
 * praise state and counts. The static helpers parseSampleUserInfo and sampleListParse fill
 * instances from JSON. Other entities call parseSampleUserInfo to build their creator or author,
 * so its key names and avatar fallback affect every screen that shows a user.
 */
package com.solralix.venus.entity;

import com.solralix.request.JsonParseAble;
import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleUser implements Serializable, JsonParseAble{

	public static final int USER=1000;

	public static final int EXPERT=1111;

	public static final int ADMIN=1999;

	public static final int PROHIBIT=10;

	public static final int GENDER_MALE=1;

	public static final int GENDER_FEMALE=2;

	private static final long serialVersionUID = 6942074485389599349L;

	private String id;
	private String nickName;
	private int gender;
	private String headFace;
	private int fashionCount;
	private int rcode;
	private String token;
	private int level;
	private boolean isPraise;
	private int praisedCount;


	private String authInfo;
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public void setRcode(int rcode) {
		this.rcode = rcode;
	}

	private String fashionType;

	/**
	 * @return the rcode
	 */
	public int getRcode() {
		return rcode;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}


	/**
	 * @return 用户Id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id 用户Id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return 昵称
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName 昵称
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return 性别
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @param gender 性别
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * @return 头像链接
	 */
	public String getHeadFace() {
		return headFace;
	}

	/**
	 * @param headFace 头像链接
	 */
	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}


	public int getFashionCount() {
		return fashionCount;
	}

	public void setFashionCount(int fashionCount) {
		this.fashionCount = fashionCount;
	}


	public String getFashionType() {
		return fashionType;
	}

	public void setFashionType(String fashionType) {
		this.fashionType = fashionType;
	}

	/**
	 * 用户等级
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 用户等级 
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraisedCount() {
		return praisedCount;
	}

	public void setPraisedCount(int praisedCount) {
		this.praisedCount = praisedCount;
	}

	@Override
	public void parse(JSONObject jsonObject) {

	}

	
	/**
	 * Appends one parsed user per array element to the caller's list and never clears it, so
	 * calling it twice on the same list adds the users twice.
	 */
	public static void sampleListParse(List<SimpleUser> voListToHold,JSONArray array){
    	for (int i = 0; i < array.length(); i++) {
    		SimpleUser vo = new SimpleUser();
    		JSONObject jsonObjecti = array.optJSONObject(i);
    		parseSampleUserInfo(vo, jsonObjecti);
    		voListToHold.add(vo);
		}
    }

    /**
     * Writes straight into the target's fields and overwrites id, nickname, avatar, rcode, fashion
     * count and praise state. Fields it does not touch, such as level and token, keep their
     * earlier values.
     */
    public static void parseSampleUserInfo(SimpleUser vo,JSONObject jsonObjecti){
    	vo.id=jsonObjecti.optString("uid");
		vo.nickName=jsonObjecti.optString("nick");
		// Tries three sources for the avatar in order. A numeric "headFace" wins. If that gives 0,
		// a numeric "head" is used. If both give 0, the "headFace" value is taken as a ready-made
		// string. For example, {"head":42} builds a 100x100 URL from id 42, and
		// {"headFace":"x.jpg"} parses as 0 both times, so "x.jpg" is stored as it is.
		int headFace=jsonObjecti.optInt("headFace");
		if (headFace==0) {
			headFace=jsonObjecti.optInt("head");
			if (headFace==0) {
				vo.headFace=jsonObjecti.optString("headFace");
			}else {
				vo.headFace=Constants.getPictureUrl(headFace, 100, 100, 1, 100, "jpg");
			}
		}else {
			vo.headFace=Constants.getPictureUrl(headFace, 100, 100, 1, 100, "jpg");
		}
		vo.rcode=jsonObjecti.optInt("rcode");
		vo.fashionCount=jsonObjecti.optInt("fashion");
		// Only the value 1 counts as praised. A missing key, 0 or any other number gives false.
		vo.setPraise(jsonObjecti.optInt("hasLauded") == 1);
		vo.setPraisedCount(jsonObjecti.optInt("laudCount"));
    }

}
