/*
 * Loads letter history for the given user from the response object and reverses the list that
 * UserLetters.parseJson returns.
 */
package com.solralix.request;

import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.entity.UserLetters;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GetLetterHistoryRequest extends BaseJsonRequest {
	/**
	 * Stays null until parse sees a non-null response object.
	 */
	List<UserLetters> letters;
	int total = 0;
	public SimpleUser userInfo;

	public GetLetterHistoryRequest(SimpleUser user) {
		this.userInfo = user;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getTotal() {
		return total;
	}
	public List<UserLetters> getLetters(){
		return letters;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject != null){
			
			// Passes this request itself to the parser, along with userInfo.
			letters = UserLetters.parseJson(availableJsonObject, userInfo, this);
			Collections.reverse(letters);
		}
		
	}


}
