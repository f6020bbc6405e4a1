/*
 * Holds one question reward parsed from server JSON by fillThis. It carries counts and status
 * codes, the latest answer and its answerer, tag names, attached VenusInfo details, the publisher
 * and timestamps. The constant groups name the values held in status, completeness and accept.
 * Nested users are read through SimpleUser.parseSampleUserInfo and venus entries through
 * VenusInfo.fillThis.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reward implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for status.
	 */
	public static final int REWARD_STATUS_INITIAL = 0;
	public static final int REWARD_STATUS_REJECTED = 5;
	public static final int REWARD_STATUS_ADOPT = 10;
	public static final int REWARD_STATUS_DELETED = 20;
	
	/**
	 * Values for completeness.
	 */
	public static final int REWARD_COMPLETENESS_AUDITING = 0;
	public static final int REWARD_COMPLETENESS_ADOPTED = 1;
	
	/**
	 * Values for accept: none, part or all accepted.
	 */
	public static final int REWARD_ACCEPT_NO = 0;
	public static final int REWARD_ACCEPT_PART = 5;
	public static final int REWARD_ACCEPT_ALL = 10;
	
	private int vid;
	private int mid;
	private int amount;
	private int status;
	private int anserCount;
	private int accept;
	private int completeness;
	/**
	 * 最近一条消息时间
	 */
	private long activeTime;
	private int lastActiveType;
	
	/**
	 * 最近一次回答者
	 */
	private SimpleUser lastAnserer;
	
	/**
	 * 最近一次回答
	 */
	private String lastAnser;
	
	/**
	 * Filled from the JSON key effectiveTime, not from a key of this name.
	 */
	private long throughTime;
	
	private long createTime;
	
	
	private SimpleUser publisher;
	
	private ArrayList<VenusInfo> venuses;
	/**
	 * Null when the JSON has no non-empty tnames array.
	 */
	private String[] tNames;
	

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Overloaded by setActiveTime(Long) below. Passing a null Long to that overload throws on
	 * unboxing.
	 */
	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public SimpleUser getPublisher() {
		return publisher;
	}

	public void setPublisher(SimpleUser publisher) {
		this.publisher = publisher;
	}

	public long getThroughTime() {
		return throughTime;
	}

	public void setThroughTime(long throughTime) {
		this.throughTime = throughTime;
	}

	public int getCompleteness() {
		return completeness;
	}

	public void setCompleteness(int completeness) {
		this.completeness = completeness;
	}

	public ArrayList<VenusInfo> getVenuses() {
		return venuses;
	}

	public void setVenuses(ArrayList<VenusInfo> venuses) {
		this.venuses = venuses;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAnserCount() {
		return anserCount;
	}

	public void setAnserCount(int anserCount) {
		this.anserCount = anserCount;
	}

	/**
	 * Returns a boxed Long made from the primitive field, so the result is never null.
	 */
	public Long getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Long activeTime) {
		this.activeTime = activeTime;
	}

	public int getLastActiveType() {
		return lastActiveType;
	}

	public void setLastActiveType(int lastActiveType) {
		this.lastActiveType = lastActiveType;
	}

	

	public String[] gettNames() {
		return tNames;
	}

	public SimpleUser getLastAnserer() {
		return lastAnserer;
	}

	public void setLastAnserer(SimpleUser lastAnserer) {
		this.lastAnserer = lastAnserer;
	}

	public void settNames(String[] tNames) {
		this.tNames = tNames;
	}

	public String getLastAnser() {
		return lastAnser;
	}

	public void setLastAnser(String lastAnser) {
		this.lastAnser = lastAnser;
	}

	public void fillThis(JSONObject json){
		vid = json.optInt("vid");
		mid = json.optInt("mid");
		amount = json.optInt("amount");
		accept = json.optInt("accept");
		status = json.optInt("status");
		// The field names use the spelling anser, while the JSON keys are answerCount,
		// lastAnswerer and lastAnswer.
		anserCount = json.optInt("answerCount");
		activeTime = json.optLong("activeTime");
		lastActiveType = json.optInt("lastActiveType");
		completeness = json.optInt("completeness");
		
		// A missing or empty tnames array sets tNames to null rather than to an empty array.
		JSONArray jArray = json.optJSONArray("tnames");
		if (jArray != null && jArray.length() > 0) {
			tNames = new String[jArray.length()];
			for (int i=0; i<jArray.length(); i++) {
				// optString gives an empty string for a missing element, so each slot gets text.
				String jobj = jArray.optString(i);
				if(jobj != null){
					tNames[i] = jobj.toString();
				}
			
			}
		}else{
			tNames = null;
		}
		
		JSONObject jUser = json.optJSONObject("lastAnswerer");
		// lastAnserer is always a new SimpleUser, left unfilled when lastAnswerer is absent, so
		// callers get a non-null object either way.
		SimpleUser user = new SimpleUser();
		if(jUser != null)
		{
			SimpleUser.parseSampleUserInfo(user, jUser);
		}
		lastAnserer = user;
		
		lastAnser = json.optString("lastAnswer");
		
		JSONArray jVArray = json.optJSONArray("venusDetails");
		// Unlike lastAnserer, venuses and publisher are replaced only when present in the JSON, so
		// they otherwise keep earlier values or stay null.
		if (jVArray != null && jVArray.length() > 0) {
			venuses = new ArrayList<VenusInfo>();
			for (int i = 0; i < jVArray.length(); i++) {
				VenusInfo v = new VenusInfo();
				v.fillThis(jVArray.optJSONObject(i));
				venuses.add(v);
			}
		}
		JSONObject jPubUser = json.optJSONObject("user");
		if (jPubUser != null) {
			publisher = new SimpleUser();
			SimpleUser.parseSampleUserInfo(publisher, jPubUser);
		}
		
		throughTime = json.optLong("effectiveTime");
		createTime = json.optLong("createTime");
	}

}
