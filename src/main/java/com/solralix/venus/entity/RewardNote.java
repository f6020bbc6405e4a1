/*
 * Holds a reward question's text, whether the answer was accepted, and its answers, all parsed by
 * fillThis. The question comes from the nested reward object's descrp, and each entry of answers
 * becomes a TagAnswer added to the existing list.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardNote implements Serializable {
	/**
	 * 类名称：{@link RewardNote.java}
	 * 类描述：悬赏答案
	 */
	private static final long serialVersionUID = 1578536329558427719L;
	
	
	private String question;
	private boolean accept;
	/**
	 * Starts empty and is appended to, so a second fillThis adds the answers again.
	 */
	private ArrayList<TagAnswer> answers = new ArrayList<TagAnswer>();
	
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	
	
	
	public boolean isAccept() {
		return accept;
	}
	public void setAccept(boolean accept) {
		this.accept = accept;
	}
	public List<TagAnswer> getAnswers() {
		return answers;
	}
	public void setAnswers(ArrayList<TagAnswer> answers) {
		this.answers = answers;
	}
	public void fillThis(JSONObject json){
		
		 JSONObject oneJsonObject = json.optJSONObject("reward");
		if(oneJsonObject != null)
		{
			question = oneJsonObject.optString("descrp");
		}
		
		 
		 // A missing accept key defaults to 0, so any value other than 1 reads as not accepted.
		 int acceptFlag = json.optInt("accept", 0);
		 if(acceptFlag == 1)
		 {
			 accept = true;
		 }else{
			 accept = false;
		 }
		 
		 JSONArray answersArray = json.optJSONArray("answers");
		 
		 // answers is checked because setAnswers can store null. With a null list, the JSON
		 // answers are skipped.
		 if(answers != null && answersArray != null && answersArray.length() > 0)
		 {
			 for(int j = 0; j < answersArray.length(); j++)
			 {
				 TagAnswer answer = new TagAnswer();
				 answer.fillThis(answersArray.optJSONObject(j));
				 answers.add(answer);
			 }
		 }
		 
		 
		
	}

}
