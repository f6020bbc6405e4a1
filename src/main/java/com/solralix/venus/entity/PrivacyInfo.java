/*
 * Holds two privacy switches, both false unless set through the constructor or the setters, plus
 * two static cell codes.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

/**
 * 
 * 类名称：{@link PrivacyInfo.java}
 * 
 * 类描述：隐私设置
 */
public class PrivacyInfo implements Serializable {
	private static final long serialVersionUID = -6944295206024392303L;
	private boolean isPublicVenus;
	private boolean isPublicGroup;
	
	public PrivacyInfo(boolean isPublicVenus, boolean isPublicGroup)
	{
		this.isPublicVenus = isPublicVenus;
		this.isPublicGroup = isPublicGroup;
	}
	public PrivacyInfo() {
	}
	public boolean isPublicVenus() {
		return isPublicVenus;
	}
	public void setPublicVenus(boolean isPublicVenus) {
		this.isPublicVenus = isPublicVenus;
	}
	public boolean isPublicGroup() {
		return isPublicGroup;
	}
	public void setPublicGroup(boolean isPublicGroup) {
		this.isPublicGroup = isPublicGroup;
	}
	
	
	//点赞cell
	public static int PRAISE_PRIVACY = 8;
	//关注cell
	public static int FOLLOW_PRIVACY = 9;
	
}
