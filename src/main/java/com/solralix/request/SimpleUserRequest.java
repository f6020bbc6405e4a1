/*
 * Reads a list of SimpleUser entries from the "attachment" array of a JSON response and keeps them
 * for getSimpleUsers.
 */
package com.solralix.request;

import android.annotation.SuppressLint;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.SimpleUser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleUserRequest extends BaseJsonArrayRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<SimpleUser> users = new ArrayList<SimpleUser>();

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// The checked availableJsonArray comes from parseBaseConstructure, but fillThis reads
		// "attachment" from the raw json again.
		if (availableJsonArray==null||availableJsonArray.length()==0) {
			dLog.e("json error", "availableJsonObject json null");
			return;
		}
		fillThis(json);
	}

	@SuppressLint("NewApi")
	private void fillThis(JSONObject json){
	    JSONArray array=json.optJSONArray("attachment");
	    if (array!=null&&array.length()>0) {
            for (int i = 0; i < array.length(); i++) {
                SimpleUser u = new SimpleUser();
                SimpleUser.parseSampleUserInfo(u, array.optJSONObject(i));
                // The list is never cleared, so parsing twice appends to the users already held.
                users.add(u);
            }
	    }
	}
	/**
	 * Returns the internal list itself, so changes by callers affect this object.
	 */
	public ArrayList<SimpleUser> getSimpleUsers() {
		return users;
	}
}
