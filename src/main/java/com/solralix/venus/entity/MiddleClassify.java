package com.solralix.venus.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Middle category of the shop tab: a picture (mids) that opens the commodity list of stid.
 */
public class MiddleClassify implements Serializable {

	private static final long serialVersionUID = 6723308466953011582L;

	private int mids;
	private int stid;
	private int type;
	private String name;

	public int getMids() {
		return mids;
	}

	public int getStid() {
		return stid;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * mids is a single picture id here, read with optInt. Absent keys give 0, or "" for the name.
	 */
	public void fillThis(JSONObject jsonObject) {
		mids = jsonObject.optInt("mids");
		// The id whose commodity list a tap opens.
		stid = jsonObject.optInt("stid");
		type = jsonObject.optInt("type");
		name = jsonObject.optString("name");
	}
}
