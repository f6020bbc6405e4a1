package com.solralix.venus.entity;

import org.json.JSONObject;

/**
 * Hot category of the shop tab; read like SystemClassify, but kept apart from it because the
 * shop list tells its rows apart by class.
 */
public class HotClassify extends BaseClassify {

	private static final long serialVersionUID = 2458830349651127430L;

	/**
	 * Absent keys give 0, or "" for the name. icon is read as a picture id.
	 */
	public void fillThis(JSONObject jsonObject) {
		name = jsonObject.optString("name");
		id = jsonObject.optInt("id");
		icon = jsonObject.optInt("icon");
		createTime = jsonObject.optLong("createTime");
		modifyTime = jsonObject.optLong("modifyTime");
	}
}
