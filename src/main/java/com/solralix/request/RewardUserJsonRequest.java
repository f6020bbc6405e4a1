/*
 * Collects answer history. After parseBaseConstructure, each entry of the "history" array becomes
 * a TagAnswer, appended to answers in order. A null availableJsonObject is logged and leaves
 * answers unchanged.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.TagAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardUserJsonRequest extends BaseJsonRequest implements Serializable{

	private static final long serialVersionUID = 6830480684104545933L;

	/**
	 * Created with the request, so getAnswers never returns null.
	 */
	private List<TagAnswer> answers = new ArrayList<TagAnswer>();
	
	
	public List<TagAnswer> getAnswers() {
		return answers;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
			return;
		}
		
		JSONArray answersArray = availableJsonObject.optJSONArray("history");
		// optJSONArray gives null for a missing "history" key, and in that case nothing is added.
		if(answersArray != null){
			for(int i = 0; i < answersArray.length(); i++){
				TagAnswer ans = new TagAnswer();
				ans.fillThis(answersArray.optJSONObject(i));
				answers.add(ans);
			}
		}
	}
	

}
