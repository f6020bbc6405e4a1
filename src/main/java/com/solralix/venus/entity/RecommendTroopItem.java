/*
 * Holds a recommended group parsed by fillThis, which turns the icon id into a 100 by 100 picture
 * URL stored in headface.
 */
package com.solralix.venus.entity;

import com.solralix.venus.http.Constants;

import org.json.JSONObject;

/**
 * @ClassName: RecommendTroopItem
 * @Description:推荐组实体
 */
public class RecommendTroopItem {

	public int id;

	// 组名称
	public String name;

	/**
	 * fillThis never sets type, so it stays 0 unless a caller assigns it directly.
	 */
	public int type;
	
	public String headface;
	
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		int mid = json.optInt("icon");
		headface = Constants.getPictureUrl(mid, 100, 100, 2, 80, "jpg");
	}
}
