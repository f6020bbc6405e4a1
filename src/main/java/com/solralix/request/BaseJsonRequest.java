/*
 * Base for responses whose "attachment" is a JSON object. Subclasses call parseBaseConstructure
 * first and then read availableJsonObject.
 */
package com.solralix.request;

import com.solralix.utils.dLog;

import org.json.JSONObject;

public abstract class BaseJsonRequest implements JsonParseAble {
	
	public static final String LOGTAG = "BaseJsonRequest";
	
	protected int status;
	protected String message;
	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public JSONObject getAvailableJsonObject() {
		return availableJsonObject;
	}
	protected JSONObject availableJsonObject;
	
	/**
	 * Logs the whole response at info level. A missing or non-object attachment leaves
	 * availableJsonObject null, which each subclass checks.
	 */
	protected void parseBaseConstructure(JSONObject json){
		if(json == null){
			dLog.e(LOGTAG, "JsonObject is null");
		}else{
			dLog.i(LOGTAG, json.toString());
			status = json.optInt("status");
			message = json.optString("message");
			availableJsonObject =json.optJSONObject("attachment");
			
		}		
	}
}
