/*
 * Reads and writes rows of the user info table through one SQLiteDatabase, taken from AppDB when
 * the singleton is first built. Queries turn each row into a UserInfoEntity through
 * fillUserInfoEntity, and writes build their values through fillContentValue, so both must list
 * the same columns. The has_regist column marks the active account: checkUserInfo inserts a new
 * user or updates only that flag, getActivieUser reads the row whose flag is 1, and
 * clearAllActiveUser and resetAllRegistUser set it back to 0.
 */
package com.solralix.venus.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.db.AppDB;

import java.util.ArrayList;

public class DBUserInfoManager {

	private SQLiteDatabase db;
	private static DBUserInfoManager userManager;
	public static final String TAG = "DBUserInfoManager";

	private DBUserInfoManager(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Synchronized so two threads can't each build a manager; the database handle is fetched once
	 * here and kept for every later call.
	 */
	public static synchronized DBUserInfoManager getInstance() {
		if (userManager == null) {

			userManager = new DBUserInfoManager(AppDB.getInstance().getDb());
		}
		return userManager;
	}

	/**
	 * Issues one UPDATE per stored user id through updateUserActive; resetAllRegistUser sets the
	 * same flag to 0 for every row in a single statement.
	 */
	public void clearAllActiveUser() {
		String sql = "select " + UserInfoEntity.USERID + " from " + UserInfoEntity.USERINFO_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		for (; cursor != null && cursor.moveToNext();) {
			String uid = cursor.getString(cursor
					.getColumnIndexOrThrow(UserInfoEntity.USERID));
			updateUserActive(uid, 0);
		}
		if (cursor != null)
			cursor.close();
	}

	public UserInfoEntity checkUserFromDB(String uid) {

		String sql = "select * from " + UserInfoEntity.USERINFO_TABLE
				+ " where " + UserInfoEntity.USERID + " = ?";
		Cursor cursor = null;
		try {
			// Appending "" turns a null uid into the text "null" rather than passing null as the
			// argument.
			cursor = db.rawQuery(sql, new String[] { uid + "" });
			if (cursor != null && cursor.moveToNext()) {
				UserInfoEntity userInfo = new UserInfoEntity();
				return fillUserInfoEntity(userInfo, cursor);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached both when no row matches and when the query throws, since the catch swallows the
		// exception; callers get null either way.
		return null;
	}

	/**
	 * Returns only rows whose login_type is above 0; an empty table yields an empty list, never
	 * null.
	 */
	public ArrayList<UserInfoEntity> selectAllUserInfo() {
		String sql = "select * from " + UserInfoEntity.USERINFO_TABLE
				+ " where " + UserInfoEntity.LOGIN_TYPE + " >?";
		ArrayList<UserInfoEntity> entities = new ArrayList<UserInfoEntity>();
		Cursor cursor = db
				.rawQuery(sql, new String[] { 0 + "" });
		for (; cursor != null && cursor.moveToNext();) {
			UserInfoEntity userInfo = new UserInfoEntity();
			entities.add(fillUserInfoEntity(userInfo, cursor));
		}
		if (cursor != null)
			cursor.close();
		return entities;
	}

	/**
	 * getColumnIndexOrThrow throws if a column is absent, so the cursor must come from a select *
	 * on this table.
	 */
	private UserInfoEntity fillUserInfoEntity(UserInfoEntity userInfo,
			Cursor cursor) {
		userInfo.setId(cursor.getString(cursor
				.getColumnIndexOrThrow((UserInfoEntity.USERID))));
		userInfo.setToken(cursor.getString(cursor
				.getColumnIndexOrThrow((UserInfoEntity.TOKEN))));
		userInfo.setHeadFace(cursor.getString(cursor
				.getColumnIndexOrThrow((UserInfoEntity.HEADFACE))));
		userInfo.setNickName(cursor.getString(cursor
				.getColumnIndexOrThrow((UserInfoEntity.NICK))));
		userInfo.hasRegist=cursor.getInt(cursor.getColumnIndexOrThrow(UserInfoEntity.REGIST));
		userInfo.loginType = cursor.getInt(cursor
				.getColumnIndexOrThrow(UserInfoEntity.LOGIN_TYPE));
		userInfo.setRcode(cursor.getInt(cursor.getColumnIndexOrThrow(UserInfoEntity.USER_RCODE)));
		return userInfo;
	}

	public int updateUserInfo(UserInfoEntity userInfo) {
		ContentValues values = fillContentValue(userInfo);
		int effecRow = db.update(UserInfoEntity.USERINFO_TABLE, values,
				UserInfoEntity.USERID + " =?",
				new String[] { userInfo.getId() });
		return effecRow;
	}

	private ContentValues fillContentValue(UserInfoEntity userInfo) {
		ContentValues values = new ContentValues();
		values.put(UserInfoEntity.USERID, userInfo.getId());
		values.put(UserInfoEntity.TOKEN, userInfo.getToken());
		values.put(UserInfoEntity.NICK, userInfo.getNickName());
		values.put(UserInfoEntity.HEADFACE, userInfo.getHeadFace());
		values.put(UserInfoEntity.REGIST, userInfo.hasRegist);
		values.put(UserInfoEntity.LOGIN_TYPE, userInfo.loginType);
		values.put(UserInfoEntity.USER_RCODE, userInfo.getRcode());
		return values;
	}

	public void deleteAccountByUid(String Uid) {
		db.delete(UserInfoEntity.USERINFO_TABLE,
				UserInfoEntity.USERID + " =?", new String[] { Uid });
	}
	
	public UserInfoEntity getActivieUser() {
		UserInfoEntity entity=null;
		String sql="select * from "+UserInfoEntity.USERINFO_TABLE+
				" where "+UserInfoEntity.REGIST+" =?";
		dLog.i(TAG, "sql:"+sql);
		Cursor cursor=null;
		try {
			cursor = db.rawQuery(sql,new String[]{1+""});
			// Each row overwrites entity, so if several rows have has_regist = 1 the last one read
			// is returned; no match or an error gives null.
			for(;cursor!=null&&cursor.moveToNext();){
				entity =new UserInfoEntity();
				entity = fillUserInfoEntity(entity, cursor);
			}
		}catch (Exception e) {
			dLog.e("DBUserInfoManager", "", e);
		}finally{
			if(cursor!=null)
			    cursor.close();
		}
		return entity;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure and an exception is mapped to 0 here, so any
	 * result below 1 means no row was added.
	 */
	private long insertIntoAccountTable(UserInfoEntity userInfo) {
		long id = 0;
		try {
		ContentValues values = fillContentValue(userInfo);
			 id = db.insert(UserInfoEntity.USERINFO_TABLE, null, values);
			dLog.i(TAG, "insert account id:" + id);
		} catch (Exception e) {
			id = 0;
		}
		return id;
	}
	
	/**
	 * For a new id this returns the inserted row id cast to int, e.g. 5. For a stored id only
	 * has_regist is rewritten and the result is the updated row count, e.g. 1, so token, nick and
	 * the other columns keep their stored values.
	 */
	public int checkUserInfo(UserInfoEntity userInfo){
		UserInfoEntity dbUser=checkUserFromDB(userInfo.getId());
		if (dbUser == null) {
			return (int) insertIntoAccountTable(userInfo);
		}
		
		return updateUserActive(userInfo.getId(), userInfo.hasRegist);
	}
	
	public int updateUserActive(String uid,int active) {
		ContentValues values = new ContentValues();
		values.put(UserInfoEntity.REGIST, active);
		int effecRow = db.update(UserInfoEntity.USERINFO_TABLE, values,
				UserInfoEntity.USERID + " =?",
				new String[] { uid });
		return effecRow;
	}

	public int resetAllRegistUser() {
		ContentValues values = new ContentValues();
		values.put(UserInfoEntity.REGIST, 0);
		int effecRow = db.update(UserInfoEntity.USERINFO_TABLE, values,null, null);
		return effecRow;
	}

}
