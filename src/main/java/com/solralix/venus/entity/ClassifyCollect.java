/*
 * Holds one classify group parsed from JSON. fillThis stores the group's type and name and builds
 * a Classify for each entry of its "list" array, tagging each with the group's type.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of the classify home: its type (5003, 1, 4, 5), its title and its troops.
 */
public class ClassifyCollect implements Serializable {

	private static final long serialVersionUID = -1826310527453921805L;

	private int type;
	private String name;
	private ArrayList<Classify> claList = new ArrayList<Classify>();

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Classify> getClaList() {
		return claList;
	}

	/**
	 * Appends to claList without clearing it, so a second call duplicates entries. A missing
	 * "list" leaves the list empty, and a missing "type" gives 0.
	 */
	public void fillThis(JSONObject jsonObject) {
		type = jsonObject.optInt("type");
		name = jsonObject.optString("name");
		JSONArray array = jsonObject.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Classify cla = new Classify();
				cla.setType(type);
				// A non-object array entry yields null here, which is passed to Classify.fillThis
				// as it is.
				cla.fillThis(array.optJSONObject(i), type);
				claList.add(cla);
			}
		}
	}
}
