/*
 * Holds one private message parsed from server JSON. fillList builds a Letter for each array entry
 * through fillOne and returns only those whose ctype is CTYPE_TEXT, so other message kinds never
 * reach the caller. The content and time getters hand back an empty string in place of null.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Letter implements Serializable{
	public static final int CTYPE_TEXT = 0;
	public static final int CTYPE_VIDEO = 200; 
	public static final int CTYPE_IMAGE = 300; 
	public static final int CTYPE_AUDIO = 400; 
	//11000表示图文消息表情
	public static final int CTYPE_STICKER = 11000; 
	private static final long serialVersionUID = 123798712389L;
	private int id;
	private String content = "";
	private String time;
	private int status;
	private int ctype;
	private int me;
	private int watchTime;
	/**
	 * Defaults to true, and fillOne never changes it, so only setUploaded can mark a letter as not
	 * uploaded.
	 */
	private boolean uploaded = true;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		// A null content is replaced with an empty string and stored, so later calls skip the
		// check.
		if (content == null) {
			content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		if (time == null) {
			time = "";
		}
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getMe() {
		return me;
	}

	public void setMe(int me) {
		this.me = me;
	}

	public int getWatchTime() {
		return watchTime;
	}

	public void setWatchTime(int watchTime) {
		this.watchTime = watchTime;
	}

	
	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isUploaded() {
		return uploaded;
	}
	

	public static ArrayList<Letter> fillList(JSONArray jsonArray) {

		ArrayList<Letter> letters = new ArrayList<Letter>();
		Letter letter;
		JSONObject jsonObject;
		// Needs a non-null array. Each element is fully parsed before the type filter, so non-text
		// entries are read and then dropped.
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			letter = new Letter();
			letter.fillOne(jsonObject);
			if(letter.getCtype() == Letter.CTYPE_TEXT){
				letters.add(letter);
			}
		}
		
		return letters;

	}
	
	public void fillOne(JSONObject jsonObject) {
		setId(jsonObject.optInt("id"));
		// createTime is kept as the raw string from the JSON, not parsed into a time.
		setTime(jsonObject.optString("createTime"));
		setStatus(jsonObject.optInt("status"));
		setCtype(jsonObject.optInt("ctype"));
		// Only a text letter reads content. For every other ctype, content keeps its current
		// value, which is an empty string on a new Letter.
		if(getCtype() == CTYPE_TEXT){
			setContent(jsonObject.optString("content"));
		}else if(getCtype() == CTYPE_AUDIO && jsonObject.optJSONObject("content") != null){
		}else if(getCtype() == CTYPE_IMAGE && jsonObject.optJSONObject("content") != null){
		}else if(getCtype() == CTYPE_STICKER && jsonObject.optJSONObject("content") != null){
		}
		setMe(jsonObject.optInt("me"));
		setWatchTime(jsonObject.optInt("watchTime"));		
	}
}
