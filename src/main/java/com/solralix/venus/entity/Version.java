package com.solralix.venus.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Answer of the update check. status 2 or 3 means a newer version (versionName) can be downloaded
 * from url; description (key "descrp") tells what is new.
 */
public class Version implements Serializable {

	private static final long serialVersionUID = -5163218409126395473L;

	private int status;
	private String versionName;
	private String url;
	private String description;

	public int getStatus() {
		return status;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public void fillThis(JSONObject json) {
		// An absent status reads as 0, not 2 or 3, so no newer version is signalled.
		status = json.optInt("status");
		// Read from the key "version".
		versionName = json.optString("version");
		url = json.optString("url");
		description = json.optString("descrp");
	}
}
