package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One size of an uploaded picture (an entry of "mtypeFormat"): its URL.
 */
public class RPicture implements Serializable {

	private static final long serialVersionUID = 1409125734718312630L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void fillThis(JSONObject json) {
		// optString gives an empty string, not null, when "url" is missing.
		url = json.optString("url");
	}
}
