/*
 * Holds one week's reward ranking: a date string plus a list of ranked entries, each filled from a
 * JSON object by its own fillThis.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RewardWeekRank implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String date;
	private ArrayList<RewardWeekRankItem> rwrs;
	
	
	
	public ArrayList<RewardWeekRankItem> getRwrs() {
		return rwrs;
	}

	public void setRwrs(ArrayList<RewardWeekRankItem> rwrs) {
		this.rwrs = rwrs;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Non-static inner class, so each item needs an enclosing RewardWeekRank, created with
	 * rank.new RewardWeekRankItem().
	 */
	public class RewardWeekRankItem implements Serializable
	{
		private int uid;
		private String nickName;
		private int iconId;
		private int placeId;
		private int weekGoldCount;
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public int getPlaceId() {
			return placeId;
		}

		public void setPlaceId(int placeId) {
			this.placeId = placeId;
		}

		public int getWeekGoldCount() {
			return weekGoldCount;
		}
		public void setWeekGoldCount(int weekGoldCount) {
			this.weekGoldCount = weekGoldCount;
		}
		public int getIconId() {
			return iconId;
		}
		public void setIconId(int iconId) {
			this.iconId = iconId;
		}
		
		/**
		 * Copies the server's keys into differently named fields: "name" to nickName, "rankId" to
		 * placeId, "amount" to weekGoldCount, and "headFace" to iconId, which is kept as a plain
		 * int and not turned into a URL. A missing key gives 0 or the empty string.
		 */
		public void fillThis(JSONObject jsonObject)
		{
	    	uid = jsonObject.optInt("uid");
	    	nickName = jsonObject.optString("name");
	    	placeId = jsonObject.optInt("rankId");
	    	weekGoldCount = jsonObject.optInt("amount");
	    	iconId = jsonObject.optInt("headFace");
		}
	}
	
}
