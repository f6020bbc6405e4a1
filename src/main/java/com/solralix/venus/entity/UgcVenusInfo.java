/*
 * Holds one user-generated item, either a commodity (type 1) or a reward (type 2), filled from
 * JSON by one of two methods. Each method also stamps the matching type constant. Both methods
 * write into their info argument rather than the object they are called on, so a.fillReward(obj,
 * b) changes only b.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UgcVenusInfo implements Serializable {

	private static final long serialVersionUID = 8282416357018978534L;

	// type: 商品兵团 1, 悬赏兵团 2
	private int id;
	private int type;
	private int commondifyMid;
	private int commonCount;
	private int answerCount;
	private String desc;
	private int goldCount;
	private boolean isAccept;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCommondifyMid() {
		return commondifyMid;
	}

	public void setCommondifyMid(int commondifyMid) {
		this.commondifyMid = commondifyMid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCommonCount() {
		return commonCount;
	}

	public void setCommonCount(int commonCount) {
		this.commonCount = commonCount;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public boolean isAccept() {
		return isAccept;
	}

	public void setAccept(boolean isAccept) {
		this.isAccept = isAccept;
	}

	/**
	 * Maps name to desc, icon to commondifyMid and itemCount to commonCount. It leaves the gold,
	 * answer and accept fields as they were.
	 */
	public void fillCommondify(JSONObject commObject, UgcVenusInfo info) {
		info.setDesc(commObject.optString("name"));
		info.setId(commObject.optInt("id"));
		info.setCommondifyMid(commObject.optInt("icon"));
		info.setCommonCount(commObject.optInt("itemCount"));
		info.setType(UGC_TYPE_COMMONTIFY);
	}
	
	public static final int UGC_TYPE_COMMONTIFY = 1;

	public void fillReward(JSONObject rewardObject, UgcVenusInfo info) {
		info.setId(rewardObject.optInt("id"));
		// True only when status is exactly 11. Any other value, or a missing status read as 0,
		// gives false.
		info.setAccept(rewardObject.optInt("status") == 11);
		info.setDesc(rewardObject.optString("title"));
		info.setGoldCount(rewardObject.optInt("amount"));
		info.setAnswerCount(rewardObject.optInt("answerCount"));
		info.setType(UGC_TYPE_REWARD);
	}
	
	public static final int UGC_TYPE_REWARD = 2;
}
