package com.solralix.request;

import org.json.JSONObject;

/**
 * A server answer that fills itself from the answer's JSON (which may be null).
 */
public interface JsonParseAble {

	/**
	 * Implementations must accept a null json without throwing.
	 */
	void parse(JSONObject json);
}
