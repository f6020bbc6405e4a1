/*
 * Holds one category with its name, id, icon URL and counts, filled from a JSON object by either
 * fillThis overload. Both overloads turn the numeric "icon" into headFace by asking
 * Constants.getPictureUrl for an image sized to the layout that the type argument selects. A type
 * with no matching branch leaves headFace unchanged.
 */
package com.solralix.venus.entity;

import android.util.TypedValue;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import java.io.Serializable;

import org.json.JSONObject;

public class Classify implements Serializable {
	
	private static final long serialVersionUID = 8246300966816376372L;
	
	protected String name;
	protected String headFace;
	protected int id;
	protected int level;
	private int type;
	private boolean subLevel;
	private int venusCount;
	
	public int getVenusCount() {
		return venusCount;
	}
	public void setVenusCount(int venusCount) {
		this.venusCount = venusCount;
	}

	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	private String englishName;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadFace() {
		return headFace;
	}
	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isSubLevel() {
		return subLevel;
	}
	public void setSubLevel(boolean subLevel) {
		this.subLevel = subLevel;
	}
	/**
	 * The type parameter hides the field of the same name, so this method does not set the field.
	 */
	public void fillThis(JSONObject object, int type){
		name = object.optString("name");
		id = object.optInt("id");
		int mid = object.optInt("icon");
		if (type == 5003) {
			headFace = Constants.getPictureUrl(mid, (SolralixFtuanApp.screenwidth - dp2px(33))/4, (SolralixFtuanApp.screenwidth - dp2px(33))/4, 1, 50, "png");
		}
		if (type == 1) {
			headFace = Constants.getPictureUrl(mid, (SolralixFtuanApp.screenwidth - dp2px(30))/3, (SolralixFtuanApp.screenwidth - dp2px(30))/3, 1, 50, "png");
		}
		if (type == 4) {
			// Integer arithmetic truncates at each step. With screenwidth 1080 and dp2px(25) = 75
			// at density 3, width is 1005/2 - 2 = 500 and height is 502*197/350 = 282.
			headFace = Constants.getPictureUrl(mid, (SolralixFtuanApp.screenwidth - dp2px(25))/2 - 2, (SolralixFtuanApp.screenwidth - dp2px(25))/2*197/350, 1, 50, "png");
		}
		if (type == 5) {
			// The same truncation applies: with screenwidth 1080 and dp2px(30) = 90, width is 330
			// and height is 330*694/357 = 641.
			headFace = Constants.getPictureUrl(mid, (SolralixFtuanApp.screenwidth - dp2px(30))/3, (SolralixFtuanApp.screenwidth - dp2px(30))/3*694/357, 1, 50, "png");
		}
		venusCount =object.optInt("venusCount");
	}
	public void fillThis(JSONObject object, int type, int width, int height){
		name = object.optString("name");
		id = object.optInt("id");
		int mid = object.optInt("icon");
		if (type == 5003) {
			headFace = Constants.getPictureUrl(mid, width, height, 1, 50, "png");
		}
		// Types 1 and 4 share this branch and request a third of the given height.
		if (type == 1 || type == 4) {
			headFace = Constants.getPictureUrl(mid, width, height/3, 1, 50, "png");
		}
		if (type == 5) {
			headFace = Constants.getPictureUrl(mid, width, height/3*694/357, 1, 50, "png");
		}
		venusCount =object.optInt("venusCount");
	}
	/**
	 * Converts dp to pixels with the app's display metrics; the int cast drops the fraction.
	 */
	protected int dp2px(int num){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
}
