/*
 * Base for responses whose "attachment" is a JSON array. Subclasses call parseBaseConstructure
 * from parse and then read availableJsonArray.
 */
package com.solralix.request;

import com.solralix.utils.dLog;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonArrayRequest implements JsonParseAble{
	
	/**
	 * Same tag text as BaseJsonRequest, so logs from both base classes look alike.
	 */
	public static final String LOGTAG = "BaseJsonRequest";
	
	protected int status;
	protected String message;
	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public JSONArray getAvailableJsonArray() {
		return availableJsonArray;
	}
	protected JSONArray availableJsonArray;
	
	/**
	 * On null input the fields keep their earlier values. Missing keys give status 0, message ""
	 * and a null array.
	 */
	protected void parseBaseConstructure(JSONObject json){
		if(json == null){
			dLog.e(LOGTAG, "JsonObject is null");
		}else{
			dLog.i(LOGTAG, json.toString());
			status = json.optInt("status");
			message = json.optString("message");
			availableJsonArray =json.optJSONArray("attachment");
			
		}		
	}

}
