/*
 * Holds one user's reminder settings as integer flags and declares the reminder table for them,
 * with one INTEGER column per flag next to the user id. getInstance builds a settings object
 * filled with starting values for a given user.
 */
package com.solralix.venus.db.entity;

import java.io.Serializable;

public class RemindEntity implements Serializable {

	/**默认串行ID生成*/
	private static final long serialVersionUID = -418153052654995897L;
	//表名
	public static String DATABASE_TABLE = "remind_table";
	public static String USERID = "userid";
	public static String NEWS_CHECK = "news_check";
	public static String SOUND = "sound";	
	/**
	 * The column name keeps the vibractor spelling, matching the field and its getter.
	 */
	public static String VIBRACTOR = "vibractor";
	public static String HARASSMENT = "harassment";
	public static String OFFICE_INFO = "office_info";
	public static String PRAISE_INFO = "praise_info";
	//创建用户提醒设置信息表
	public static String CREATE_REMIND_TABLE = "CREATE TABLE " 
        + DATABASE_TABLE +	" ( _id INTEGER PRIMARY KEY," 	
	    + USERID + " varchar(15) NOT NULL,"
	    + NEWS_CHECK + " INTEGER,"
		+ SOUND + " INTEGER," 
		+ VIBRACTOR + " INTEGER," 
		+ HARASSMENT + " INTEGER,"
		+ OFFICE_INFO + " INTEGER,"
		+ PRAISE_INFO + " INTEGER)";	
	/**
	 * userId 用户Id 
	 * news_check 新鲜事提醒
	 * sound 声音
	 * vibractor 震动
	 * harassment 打扰模式
	 * officeInfo 官方推送消息
	 * praiseInfo 赞消息
	 */
	private String userId;
	private int news_check;
	private int sound;	
	private int vibractor;
	private int harassment;
	private int officeInfo;
	private int praiseInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getNews_check() {
		return news_check;
	}

	public void setNews_check(int news_check) {
		this.news_check = news_check;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getHarassment() {
		return harassment;
	}

	public void setHarassment(int harassment) {
		this.harassment = harassment;
	}

	public int getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(int praiseInfo) {
		this.praiseInfo = praiseInfo;
	}
	
	public int getOfficeInfo() {
		return officeInfo;
	}

	public void setOfficeInfo(int officeInfo) {
		this.officeInfo = officeInfo;
	}	
		
	public int getVibractor() {
		return vibractor;
	}

	public void setVibractor(int vibractor) {
		this.vibractor = vibractor;
	}

	/**
	 * Holds the object built by the most recent getInstance call.
	 */
	private static RemindEntity remindEntity;
	
	/**
	 * Builds a new object on every call rather than returning a shared one, so each caller gets
	 * its own copy to change. sound, vibractor, news_check, praiseInfo and officeInfo start at 1
	 * and harassment at 0. Example: getInstance("42") gives userId "42" with those six values.
	 */
	public static RemindEntity getInstance(String userID) {
		
		remindEntity = new RemindEntity();
		remindEntity.setUserId(userID);
		remindEntity.setSound(1);
		remindEntity.setVibractor(1);
		remindEntity.setNews_check(1);
		remindEntity.setHarassment(0);
		remindEntity.setPraiseInfo(1);
		remindEntity.setOfficeInfo(1);
		return remindEntity;
	}

}
