/*
 * Updates the letter being sent once the server replies. When status is 200 and
 * availableJsonObject exists, the first letter in newLetter is marked uploaded and then filled
 * from the response.
 */
package com.solralix.request;

import com.solralix.venus.entity.Letter;
import com.solralix.venus.entity.UserLetters;

import org.json.JSONObject;

public class SendLettersRequest extends BaseJsonRequest {

	UserLetters newLetter;


	public SendLettersRequest(UserLetters letters){
		super();
		this.newLetter=letters;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// Any other status leaves the letter unchanged.
		if(status == 200 ){
			if(availableJsonObject != null){
				((Letter) newLetter.getLetters().get(0)).setUploaded(true);
				((Letter) newLetter.getLetters().get(0)).fillOne(availableJsonObject);
			}	
		}
	}

}
