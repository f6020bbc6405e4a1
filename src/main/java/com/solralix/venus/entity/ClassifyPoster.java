package com.solralix.venus.entity;

import com.solralix.venus.http.Constants;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Banner. type 1 opens the web page value, 2 the troop value (of kind classType 1..5), 3 the
 * special value; icon is the picture URL at the size given to fillThis.
 */
public class ClassifyPoster implements Serializable {

	private static final long serialVersionUID = 4410873342517370236L;

	private int mid;
	private String icon;
	private int type;
	private String value;
	private int classType;

	public int getMid() {
		return mid;
	}

	public String getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public int getClassType() {
		return classType;
	}

	public void fillThis(JSONObject jsonObject, int width, int height) {
		mid = jsonObject.optInt("mid");
		// Built only from mid and the caller's size. When "mid" is absent it reads 0 and a URL is
		// still made.
		icon = Constants.getPictureUrl(mid, width, height, 1, 80, "jpg");
		type = jsonObject.optInt("type");
		value = jsonObject.optString("value");
		// Only read for banners of type 2, where value is a troop of this kind.
		classType = jsonObject.optInt("classType");
	}
}
