package com.solralix.venus.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A notice of the letter notifier; type 122 is a new private letter.
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 8825004140615793410L;

	private int type;

	public int getType() {
		return type;
	}

	public void fillThis(JSONObject json) {
		// An absent type reads as 0, so it is never 122.
		type = json.optInt("type");
	}
}
