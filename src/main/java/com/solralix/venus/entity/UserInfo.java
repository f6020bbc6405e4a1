/*
 * Extends the shared user record with contact details, coin and praise counters, sign-in and
 * follow state, and a privacy settings object. Everything is exposed through plain getters and
 * setters, and the class does no parsing of its own.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

public class UserInfo extends SimpleUser implements Serializable{
	
	private static final long serialVersionUID = 2530744488856398040L;
	private PrivacyInfo privacyInfo;
	private String telNumber;
	private String email;
	private String userPlace;
	private int mypraiseCount;
	private int goldCoinCount;
	private boolean isSigned;
	private int followCount;
	private boolean receive;
	private int venusTopicCount;     //以往发布数量
	/**
	 * Unlike the int coin and count fields beside it, this value is a double, and nothing here
	 * rounds it or limits its range.
	 */
	private double rest;
	public double getRest() {
		return rest;
	}
	public void setRest(double rest) {
		this.rest = rest;
	}
	public int getVenusTopicCount() {
		return venusTopicCount;
	}
	public void setVenusTopicCount(int venusTopicCount) {
		this.venusTopicCount = venusTopicCount;
	}
	public boolean isReceive() {
		return receive;
	}
	public void setReceive(boolean receive) {
		this.receive = receive;
	}
	public String getUserPlace() {
		return userPlace;
	}
	public void setUserPlace(String userPlace) {
		this.userPlace = userPlace;
	}
	public String getTelNumber() {
		return telNumber;
	}
	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getMypraiseCount() {
		return mypraiseCount;
	}
	public void setMypraiseCount(int mypraiseCount) {
		this.mypraiseCount = mypraiseCount;
	}
	public boolean isSigned() {
		return isSigned;
	}
	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}
	public int getGoldCoinCount() {
		return goldCoinCount;
	}
	public void setGoldCoinCount(int goldCoinCount) {
		this.goldCoinCount = goldCoinCount;
	}
	/**
	 * Creates an empty PrivacyInfo on first read and keeps it, so callers can change settings in
	 * place on the returned object. After setPrivacyInfo(null), the next read creates a fresh one.
	 */
	public PrivacyInfo getPrivacyInfo() {
		if (privacyInfo == null) {
			privacyInfo = new PrivacyInfo();
		}
		return privacyInfo;
	}
	public void setPrivacyInfo(PrivacyInfo privacyInfo) {
		this.privacyInfo = privacyInfo;
	}
	public int getFollowCount() {
		return followCount;
	}
	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}
}
