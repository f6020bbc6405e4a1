/*
 * Extends UserInfo with the user info table's name, its column names and its CREATE statement. It
 * adds two public int fields that DBUserInfoManager reads and writes directly.
 */
package com.solralix.venus.db.entity;

import com.solralix.venus.entity.UserInfo;

public class UserInfoEntity extends UserInfo {

	private static final long serialVersionUID = 4263215257547479206L;

	public static final String USERINFO_TABLE = "userinfo_table";

	public static final String USERID = "user_id";
	public static final String TOKEN = "token";
	public static final String HEADFACE = "headface";
	public static final String NICK = "nick";
	public static final String REGIST = "has_regist";
	public static final String LOGIN_TYPE = "login_type";
	public static final String USER_RCODE="user_rcode";//当前用户rcode

	// 创建用户信息的TABLE
	public static String CREATE_USERINFO_TABLE = "CREATE TABLE "
			+ USERINFO_TABLE + " ( _id INTEGER PRIMARY KEY," + USERID
			+ " varchar(15) NOT NULL," + TOKEN + "  varchar(15)," + HEADFACE
			+ " varchar(15)," + NICK + " varchar(15)," + LOGIN_TYPE
			+ " INTEGER,"+USER_RCODE+" INTEGER,"+REGIST + " INTEGER"
					+ " )";

	/**
	 * Stored in has_regist; DBUserInfoManager treats 1 as the active account and resets it to 0.
	 */
	public int hasRegist;

	/**
	 * Stored in login_type; selectAllUserInfo returns only rows where it is above 0.
	 */
	public int loginType;
}
