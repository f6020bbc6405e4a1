/*
 * Keeps per-user notification settings in AppDB's RemindEntity table. initUser looks for a row
 * with the user id and, when none exists, inserts the defaults from RemindEntity.getInstance.
 * selectRemindTable copies the row into a RemindEntity, updateRemindTable changes one named column
 * and deleteRemindTable removes the user's rows. Calling initUser first ensures an update has a
 * row to change.
 */
package com.solralix.venus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.RemindEntity;

public class DBPushInfoManager {

	private SQLiteDatabase db;
	private static DBPushInfoManager pushInfoManager;

	private DBPushInfoManager(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Builds the instance on its first call from AppDB's shared handle.
	 */
	public static DBPushInfoManager getInstance() {
		if (pushInfoManager == null) {
			pushInfoManager = new DBPushInfoManager(AppDB.getInstance().getDb());
		}
		return pushInfoManager;
	}
	
	public void initUser(String userId) {
		boolean isHaveUser = false;
		String sql = "select * from " + RemindEntity.DATABASE_TABLE + " where " + RemindEntity.USERID + "=?";

		dLog.d("sql", "sql:" + sql);
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { userId });
			// Reaching any row means the user already exists, and the loop stops at the first one.
			while (c != null && c.moveToNext()) {
				if (c.getCount() > 0) {
					isHaveUser = true;
					c.close();
					break;
				}
			}
			if(!isHaveUser) {
				// RemindEntity.getInstance(userId) supplies the starting settings stored for a new
				// user.
				RemindEntity entity = RemindEntity.getInstance(userId);
				insertIntoRemindTable(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}
	
	public RemindEntity selectRemindTable(String userId) {
		String sql = "select * from " + RemindEntity.DATABASE_TABLE + " where " + RemindEntity.USERID + " =?";
		// If no row matches or the query throws, the entity is returned as constructed, with no
		// values from the table. If there are several rows, the last one's values win.
		RemindEntity remindEntity = new RemindEntity();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { userId });
			while (c != null && c.moveToNext()) {
				remindEntity.setUserId(c.getString(c.getColumnIndexOrThrow(RemindEntity.USERID)));
				remindEntity.setNews_check(c.getInt(c.getColumnIndexOrThrow(RemindEntity.NEWS_CHECK)));
				remindEntity.setSound(c.getInt(c.getColumnIndexOrThrow(RemindEntity.SOUND)));
				remindEntity.setVibractor(c.getInt(c.getColumnIndexOrThrow(RemindEntity.VIBRACTOR)));
				remindEntity.setHarassment(c.getInt(c.getColumnIndexOrThrow(RemindEntity.HARASSMENT)));
				remindEntity.setOfficeInfo(c.getInt(c.getColumnIndexOrThrow(RemindEntity.OFFICE_INFO)));
				remindEntity.setPraiseInfo(c.getInt(c.getColumnIndexOrThrow(RemindEntity.PRAISE_INFO)));
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		
		return remindEntity;
	}
	
	public long insertIntoRemindTable(RemindEntity remindEntity) {
		ContentValues values = new ContentValues();
		values.put(RemindEntity.USERID, remindEntity.getUserId());
		values.put(RemindEntity.NEWS_CHECK, remindEntity.getNews_check());
		values.put(RemindEntity.SOUND, remindEntity.getSound());
		values.put(RemindEntity.VIBRACTOR, remindEntity.getVibractor());
		values.put(RemindEntity.OFFICE_INFO, remindEntity.getOfficeInfo());
		values.put(RemindEntity.PRAISE_INFO, remindEntity.getPraiseInfo());
		long insertId = db.insert(RemindEntity.DATABASE_TABLE, null, values);
		return insertId;
	}
	
	/**
	 * field is used directly as a column name, so it must be one of the RemindEntity column
	 * constants. Returns the number of rows changed, which is 0 when the user has no row; for
	 * example, updateRemindTable(RemindEntity.SOUND, 0, uid) sets only the sound column.
	 */
	public long updateRemindTable(String field, int value,String userID) {
		ContentValues values = new ContentValues();
		values.put(field, value);
		long counts = db.update(RemindEntity.DATABASE_TABLE, values, RemindEntity.USERID + " =?", new String[]{userID});
		return counts;
	}
	
	public int deleteRemindTable(String userID) {
		// Returns the number of rows removed; "" + userID turns a null id into the text "null"
		// rather than passing a null argument.
		int counts = db.delete(RemindEntity.DATABASE_TABLE, RemindEntity.USERID + "=?", new String[] { "" + userID });
		return counts;
	}



}
