/*
 * Owns the main application database through a process-wide singleton that opens the file with a
 * nested SQLiteOpenHelper and hands out its writable handle, which DBCheckIDManager and
 * DBPushInfoManager keep for their queries. onCreate builds every table in one pass, mostly from
 * CREATE statements held as constants on the entity classes. onUpgrade only adds the gift and
 * reward tables when sqlite_master shows they are absent and leaves existing tables as they are.
 * The remaining helpers create single tables, test whether a table exists and rebuild one table by
 * renaming, copying and dropping it.
 */
package com.solralix.venus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.db.entity.CheckIDEntity;
import com.solralix.venus.db.entity.DBCommentMessage;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.db.entity.DBLetter;
import com.solralix.venus.db.entity.DBMessage;
import com.solralix.venus.db.entity.DBRewardMessage;
import com.solralix.venus.db.entity.DBSearchHistory;
import com.solralix.venus.db.entity.DBSystemMessage;
import com.solralix.venus.db.entity.DBTroop;
import com.solralix.venus.db.entity.DBUpMessage;
import com.solralix.venus.db.entity.DeliveryAddressEntity;
import com.solralix.venus.db.entity.RemindEntity;
import com.solralix.venus.db.entity.UserInfoEntity;

public class AppDB {
	private SQLiteDatabase db;
	private static AppDB newInstance;
	public static final String TAG="app_db";
	private static final String DATABASE_NAME="ishehuiftuan_app_data.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
	 * the next time an existing file is opened.
	 */
	private static final int DATABASE_VERSION=15;

	private AppDB(SQLiteDatabase db){
		this.db=db;
	}

	synchronized public static AppDB getInstance(){
		if(newInstance==null){
			newInstance=new AppDB(new AppDateBase(SolralixFtuanApp.app, DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase());
		}
		return newInstance;
	}

	static class AppDateBase extends SQLiteOpenHelper{

		public AppDateBase(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only this table is declared inline; the others come from constants on the entity
			// classes.
			db.execSQL("CREATE TABLE db_message_user " +
					"(_id INTEGER PRIMARY KEY," +		//ID
					"uid VARCHAR(15),"	 +		//talk with 
					"name VARCHAR(30)," +				//user nick
					"headface TEXT" + 					//talk_with headface
					");");
			db.execSQL(DBUpMessage.CREATE_UP_TABLE);
			db.execSQL(DBCommentMessage.CREATE_COMMENT_TABLE);
			db.execSQL(DBSystemMessage.CREATE_SYSTEM_MSG_TABLE);
			db.execSQL(DBTroop.CREATE_DBTROOP_TABLE);
			db.execSQL(DBLetter.CREATE_LETTER_TABLE);
			db.execSQL(DBMessage.CREATE_MESSAGE_TABLE);
			db.execSQL(DBGiftMessage.CREATE_DBGIFT_TABLE);
			db.execSQL(DBSearchHistory.CREATE_HISTORY_TABLE);
			initAccountNumTable(db);
			initCheckedIDTable(db);
			db.execSQL(DBRewardMessage.CREATE_REWARD_MSG_TABLE);
			initRemindTable(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The existence checks let any older version, or a file that already has these tables,
			// upgrade without a duplicate CREATE failing; no other table's schema is changed here.
			if(!tableIsExist("db_gift", db)
					){
				db.execSQL(DBGiftMessage.CREATE_DBGIFT_TABLE);
			}
			if(!tableIsExist("db_reward_message", db)){
				db.execSQL(DBRewardMessage.CREATE_REWARD_MSG_TABLE);
			}
		}
		
		public void initRemindTable(SQLiteDatabase db) {
			db.execSQL(RemindEntity.CREATE_REMIND_TABLE);
		}

		public void initDeliveryAddressTable(SQLiteDatabase db) {
			db.execSQL(DeliveryAddressEntity.CREATE_DELIVERY_ADDRESS);
		}
		
		public void initAccountNumTable(SQLiteDatabase db) {
			db.execSQL(UserInfoEntity.CREATE_USERINFO_TABLE);
		}
		
		public void initCheckedIDTable(SQLiteDatabase db) {
			db.execSQL(CheckIDEntity.CREATE_CHECK_ID_TABLE);
		}
		
		/**
		 * Renames table to table_temp, runs createSql to make a fresh table under the old name,
		 * copies every row back with SELECT *, then drops the temp table. Because SELECT * is
		 * positional, the new schema must have the same column count and order as the old one. Any
		 * exception is logged, and the transaction ends without being marked successful.
		 */
		protected void upgradeTables(SQLiteDatabase db, String table,
		        String createSql){
		    try{
		        db.beginTransaction();
		        
		        String tempTableName = table + "_temp";
		        String sql = "ALTER TABLE " + table + " RENAME TO " + tempTableName;
		        db.execSQL(sql);
		        db.execSQL(createSql);
		        
		        sql = "INSERT INTO " + table + " SELECT * FROM " + tempTableName;
		        db.execSQL(sql);
		        
		        sql = "DROP TABLE IF EXISTS " + tempTableName;
		        db.execSQL(sql);
		        db.setTransactionSuccessful();
		
		    }catch (SQLException e) {
		        e.printStackTrace();
		        dLog.e("sql_error", "", e);
		    }catch (Exception e) {
		        e.printStackTrace();
		        dLog.e("sql_error", "", e);
		    }finally{
		    	// endTransaction commits only if setTransactionSuccessful was reached and rolls
		    	// back otherwise, so a failed rebuild leaves the original table in place.
		    	db.endTransaction();   
		    }
		}
		/**
		 * 
		 * @param tabName :要查找的表名
		 * @return
		 */
		public boolean tableIsExist(String tabName, SQLiteDatabase db){
			// Returns true when sqlite_master lists a table named tabName after trimming, so
			// "db_gift " finds db_gift; an empty name or a failed query gives false.
			boolean isExist = false;
			if(TextUtils.isEmpty(tabName)){
				return isExist;
			}
			Cursor cursor = null;
			try {
				// count(*) always yields one row, so the value read from that row decides the
				// result.
				String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
				cursor = db.rawQuery(sql, new String[]{tabName.trim()});
				if(cursor.moveToNext()){
					int count = cursor.getInt(0);
					if(count>0){
						isExist = true;
					}
				}
			} catch (Exception e) {
			}finally{
				if(cursor != null)
					cursor.close();
			}
			return isExist;
		}

	}

	public synchronized SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Replaces only this field; managers that already copied the handle from getDb keep the one
	 * they copied.
	 */
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	
}
