/*
 * Names the search history table and its columns, defines integer search codes, and builds the
 * CREATE TABLE statement.
 */
package com.solralix.venus.db.entity;

public class DBSearchHistory {
	public static final String DBSEARCHNAME = "history_table";

	public static final String UID_ = "_id";

	public static final String RECORD = "record";

	public static final String TIME = "time";

	public static final String TYPE = "type";

	
	/**
	 * 搜索类型
	 */
	/**
	 * 梦话
	 */
	public static final int SEARCH_MATH = 1;
	/**
	 * 用户
	 */
	public static final int SEARCH_GROUP = 2;

	/**
	 * 商品
	 */
	public static final int SEARCH_COMMODITY = 3;
	
	/**
	 * 搜索UGC小组
	 */
	public static final int SEARCH_UGC_GROUP = 4;
	/**
	 * 搜索品牌
	 */
	public static final int SEARCH_UGC_BRAND = 5;



	/**
	 * record is NOT NULL, so inserting a null term fails and DBSearchManager.addOrUpDatHistory
	 * returns false; _id is filled automatically.
	 */
	public static String CREATE_HISTORY_TABLE = "CREATE TABLE " + DBSEARCHNAME
			+ " ( " + UID_ + " INTEGER PRIMARY KEY," + TYPE + " INTEGER,"
			+ RECORD + " varchar(60) NOT NULL," + TIME + " INTEGER)";
}
