/*
 * Keeps one process-wide handle to a separate address database whose single table, db_address,
 * stores places as rows that point to a parent row through pid. getInstance builds the open helper
 * with the application context on its first call and keeps the writable database from then on.
 * DBAddressManager reads this handle.
 */
package com.solralix.venus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.venus.SolralixFtuanApp;

public class AddressDB {
	private SQLiteDatabase db;
	/**
	 * Cached instance, created inside the synchronized getInstance so concurrent first calls end
	 * up sharing one object.
	 */
	private static AddressDB newInstance;
	public static final String TAG="address_db";
	private static final String DATABASE_NAME="solralix_address.db";
	private static final int DATABASE_VERSION=1;
	
	private AddressDB(SQLiteDatabase db){
		this.db=db;
	}
	
	synchronized public static AddressDB getInstance(){
		if(newInstance==null){
			// getWritableDatabase creates the file and runs onCreate the first time it is opened.
			newInstance=new AddressDB(new AppDateBase(SolralixFtuanApp.app, DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase());
		}
		return newInstance;
	}

	/**
	 * 数据库获取类
	 */
	static class AppDateBase extends SQLiteOpenHelper{

		public AppDateBase(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// id has no key or unique constraint; DBAddressManager matches rows by name and by
			// pid.
			db.execSQL("CREATE TABLE db_address " +
					"(id INTEGER ," +				//该地址在地址表中的ID
					"name VARCHAR(25)," + 			//地址名称
					"pid INTEGER," +				//父类ID
					"remark TEXT" +					//备注
					");");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}

	public synchronized SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

}
