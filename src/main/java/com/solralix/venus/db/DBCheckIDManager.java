/*
 * Stores a per-user integer in AppDB's CheckIDEntity table through a lazily created singleton.
 * getAdminRight reads the value only when the signed-in user's rcode is 1999, and it inserts a
 * zero row the first time a uid is queried. updateToCheckdTable overwrites the stored value.
 */
package com.solralix.venus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.entity.CheckIDEntity;

public class DBCheckIDManager {

	private SQLiteDatabase db;
	private static DBCheckIDManager manager;

	private DBCheckIDManager(SQLiteDatabase db) {
		this.db = db;
	}

	synchronized public static DBCheckIDManager getInstance() {
		if (manager == null) {
			manager = new DBCheckIDManager(AppDB.getInstance().getDb());
		}
		return manager;
	}
	
	public int getAdminRight(String userId) {
		int value = 0;
		// Any other rcode returns 0 without touching the table.
		if (SolralixFtuanApp.user.getRcode() != 1999) {
			return value;
		}
		String sql = "select * from " + CheckIDEntity.DATABASE_TABLE + " where " + CheckIDEntity.UID + "=?";

		dLog.d("sql", "sql:" + sql);
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { userId });
			if (c.getCount() > 0) {
				// If a uid has several rows, the last row read sets value.
				while (c != null && c.moveToNext()) {
					value = c.getInt(c.getColumnIndexOrThrow(CheckIDEntity.VALUE));
				}
			} else {
				// The first lookup for a uid seeds a row with value 0 so later updates have a row
				// to change; this call still returns 0.
				CheckIDEntity entity = new CheckIDEntity();
				entity.setId(userId);
				entity.setValue(0);
				insertToCheckdTable(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		
		return value;
	}
	
	private long insertToCheckdTable(CheckIDEntity entity) {
		ContentValues values = new ContentValues();
		values.put(CheckIDEntity.UID, entity.getId());
		values.put(CheckIDEntity.VALUE, entity.getValue());
		long insertID = db.insert(CheckIDEntity.DATABASE_TABLE, null, values);
		return insertID;
	}
	
	public void updateToCheckdTable(String userId,String value) {
		ContentValues values = new ContentValues();
		values.put(CheckIDEntity.VALUE, value);
		// Changes no rows when the uid has no row yet, so getAdminRight must have seeded it first.
		db.update(CheckIDEntity.DATABASE_TABLE, values, CheckIDEntity.UID + " =?", new String[]{userId});
	}
}
