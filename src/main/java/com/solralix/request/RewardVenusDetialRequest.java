/*
 * Reads a picture plus its reward questions and their answers into two lists kept in step. For
 * each "rewardAnswers" entry, questions gets the reward's "descrp" text and answers gets the
 * matching TagAnswer list, so index i in one list belongs with index i in the other. The picture
 * comes from "venus". If availableJsonObject is null, parse logs and returns, leaving venusPicture
 * null.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.TagAnswer;
import com.solralix.venus.entity.VenusPicture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVenusDetialRequest extends BaseJsonRequest{

	private VenusPicture venusPicture;
	/**
	 * Holds one inner list per question, which is empty when that entry had no answers.
	 */
	private ArrayList<ArrayList<TagAnswer>> answers = new ArrayList<ArrayList<TagAnswer>>();
	private ArrayList<String> questions = new ArrayList<String>();
	
	public VenusPicture getVenusPicture() {
		return venusPicture != null? venusPicture : null;
	}

	
	public ArrayList<ArrayList<TagAnswer>> getTagAnswers() {
		return answers;
	}


	
	public ArrayList<String> getQuestions() {
		return questions;
	}
	
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
			return;
		}
		// Created only here, so getVenusPicture returns null until a parse reaches this point.
		venusPicture = new VenusPicture();
		venusPicture.fillThis(availableJsonObject.optJSONObject("venus"));
		JSONArray rewardAnswerArray = availableJsonObject.optJSONArray("rewardAnswers");
		if(rewardAnswerArray != null && rewardAnswerArray.length() > 0){
			for(int i = 0; i < rewardAnswerArray.length(); i++){
				JSONObject rewardObject = rewardAnswerArray.optJSONObject(i);
				// A non-object entry is treated as empty. It still adds a "" question and an empty
				// answer list, which keeps the two lists aligned.
				if(rewardObject == null){
					rewardObject = new JSONObject();
				}
				// If an entry has no "reward" object, an empty question is added.
				JSONObject reward = rewardObject.optJSONObject("reward");
				questions.add(reward != null ? reward.optString("descrp") : "");
				JSONArray answerArray = rewardObject.optJSONArray("answers");
				ArrayList<TagAnswer> tagAnswers =  new ArrayList<TagAnswer>();
				if(answerArray != null && answerArray.length() > 0){
					for(int j = 0; j < answerArray.length(); j++){
						JSONObject answerObject = answerArray.optJSONObject(j);
						// Non-object answers are dropped, so answers [object, 5, object] yield two
						// TagAnswers.
						if(answerObject != null){
							TagAnswer answer = new TagAnswer();
							answer.fillThis(answerObject);
							tagAnswers.add(answer);
						}
					}
				}
				answers.add(tagAnswers);
			}
		}
	}
}
