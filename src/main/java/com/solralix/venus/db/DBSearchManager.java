/*
 * Keeps search terms per type in the history_table SQLite table through one shared instance bound
 * to the database from AppDB. Terms are listed newest first, checked for presence, stored by
 * insert or by refreshing their time, and deleted one at a time or by type. addOrUpDatHistory
 * relies on selectHistory to choose between insert and update.
 */
package com.solralix.venus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.DBSearchHistory;

import java.util.ArrayList;

public class DBSearchManager {
	
	private SQLiteDatabase mDatabase;
	private static DBSearchManager manager;

	private DBSearchManager(SQLiteDatabase mDatabase) {
		super();
		this.mDatabase = mDatabase;
	}

	/**
	 * Builds the manager on the first call; the database fetched at that moment is kept for every
	 * later call.
	 */
	public static DBSearchManager newInstance(){
		if (manager==null) {
			manager=new DBSearchManager(AppDB.getInstance().getDb());
		}
		return manager;
	}

	/**
	 * 	@function 搜索数据库记录中对应的类型
	 *  @param type 搜索类型
	 *	@param isLimite boolean 是否需要限制记录条数
	 *
	 * */
	public ArrayList<String> searchAllHistory(int type, boolean isLimite){
		return searchAllHistory("history_table", DBSearchHistory.RECORD, type, isLimite);
	}
	
	
	/**
	 * With isLimite the result is capped at the 20 newest rows by time. Each value is read from
	 * the column named record, so reco must select a column of that name. On any exception the
	 * error is logged and the rows gathered so far are returned.
	 */
	public ArrayList<String> searchAllHistory(String table, String reco, int type,boolean isLimite) {
		String sql = "";
		if (isLimite) {
			//如果是限制查询 默认为20
			sql = "select "+reco+" from "+table+" where type=" + type + " order by time desc limit 20";
		}
		else{
			sql=  "select "+reco+" from "+table+" where type=" + type + " order by time desc";
		}
		
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<>();
		try {
			 cursor = mDatabase.rawQuery(sql, null);
			if (cursor != null) {
				
				if (cursor.moveToFirst()) {
					
					String record = cursor.getString(cursor
							.getColumnIndex("record"));
					
					list.add(record);

					while (cursor.moveToNext()) {

						String histro = cursor.getString(cursor
								.getColumnIndex("record"));
						
						list.add(histro);
					}
				}
			}
			

		} catch (Exception e) {
			dLog.e("DBSearchManager", "select erro", e);
		}finally {
			if (cursor!=null) {
				cursor.close();
			}
		}	
		return list;
	}
		
	
	public void delectHistroty(String name,int type){
		mDatabase.delete(DBSearchHistory.DBSEARCHNAME, "record=? and type=?",new String[]{name,type+""});
	}
	
	
	/**
	 * Returns the number of rows removed, 0 if the type had none.
	 */
	public int delectAllHistroty(int type){
		return mDatabase.delete(DBSearchHistory.DBSEARCHNAME, "type=?", new String[]{type+""});
	}
	
	
	
	/**
	 * A term already stored for this type only gets a new time, so searching it again keeps one
	 * row and moves it to the front of searchAllHistory. False means the insert returned -1 or no
	 * row was updated.
	 */
	public boolean addOrUpDatHistory(String name,int type){

		if (!selectHistory(name, type)) {
			//add one
			ContentValues cv = new ContentValues();
			cv.put(DBSearchHistory.RECORD, name);
			cv.put(DBSearchHistory.TIME, System.currentTimeMillis());
			cv.put(DBSearchHistory.TYPE, type);

			return mDatabase.insert(DBSearchHistory.DBSEARCHNAME, null, cv)==-1?false:true;
		}else {

			ContentValues cv = new ContentValues();
			cv.put(DBSearchHistory.TIME, System.currentTimeMillis());

			int i=mDatabase.update(DBSearchHistory.DBSEARCHNAME, cv, "record=? and type=?",new String[]{name,type+""});
			return i>0?true:false;	
		}
	}

	
	public boolean selectHistory(String name,int type){
		return selectHistory(DBSearchHistory.DBSEARCHNAME, name, type);
	}
	
	
	/**
	 * 
	 * @function 查询数据库记录中是否存在相应的记录
	 * */
	public boolean selectHistory(String table, String name, int type) {
		
		String sql = "select * from "+table+" where type=? and record=?";

		Cursor cursor = null;
		
		try {
			
			cursor = mDatabase.rawQuery(sql, new String[] {type + "", name });

			// A failed query is logged and reported as false, which sends addOrUpDatHistory down
			// the insert path.
			if (cursor.getCount() > 0) {
				//count大于0表示找到了相对应的记录
				return true;
			}

		} catch (Exception e) {
			dLog.e(DBSearchHistory.DBSEARCHNAME, "select erro", e);
		}finally {
			
			if (cursor!=null) {
				cursor.close();
			}
		}
		return false;
	}


}
