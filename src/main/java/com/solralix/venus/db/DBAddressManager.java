/*
 * Reads and replaces the address hierarchy in AddressDB's db_address table through one shared
 * handle. getListByPName turns a parent name into that row's id, then getListById lists the names
 * of rows whose pid equals that id. A caller can therefore walk down the hierarchy one level per
 * call, passing in a name from the previous list. insertData swaps in the whole table at once.
 */
package com.solralix.venus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.DBAddress;

import java.util.ArrayList;

/**
 * 地址管理器、
 *
 */
public class DBAddressManager {
	
	private static final String DBADDRESS_TAG="DBAddressManager";
	
	private static DBAddressManager instance;
	private SQLiteDatabase mDb;
	
	private DBAddressManager(SQLiteDatabase db){
		this.mDb=db;
	}
	
	public synchronized static DBAddressManager getInstance(){
		if(instance==null){
			instance=new DBAddressManager(AddressDB.getInstance().getDb());
		}
		return instance;
	}
	
	/**
	 * 根据父地址名称 获取地址列表
	 * 
	 * @param pName
	 *            父地址名称，为空时返回顶级地址
	 * @return
	 */
	public ArrayList<String> getListByPName(String pName) {
		ArrayList<String> ns = new ArrayList<String>();
		String msql="select id from db_address where name=?";
		// A null or empty parent skips the name lookup and returns the top level, pid 0; for
		// example, getListByPName("") lists every row whose pid is 0.
		if(pName == null || "".equals(pName)){
			ns.addAll(getListById(0));
			return ns;
		}
		
		dLog.i(DBADDRESS_TAG, "sql:"+msql);
		Cursor c = null;
		try {
			c = mDb.rawQuery(msql, new String[]{pName});
			// When several rows share the name, only the first row's id is used. An unknown name
			// leaves ns empty.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();				
				ns = getListById(c.getInt(c.getColumnIndex("id")));
				
			}
		} catch (Exception e) {
			dLog.e("DBAddressManager", "", e);
		}finally{
			if(c!=null){
				c.close();
				c =null;
			}
		}
		
		return ns;
	}
	
	
	private ArrayList<String> getListById(int addressId){
		ArrayList<String> ns = new ArrayList<String>();
		Cursor c =null;
		try {
			String rsql="select name from db_address where pid=?";
			dLog.i(DBADDRESS_TAG, "sql:"+rsql);
			// pid is bound as text, but the INTEGER affinity of the pid column makes SQLite
			// compare it as a number.
			c = mDb.rawQuery(rsql, new String[]{String.valueOf(addressId)});
			
			if(c !=null&& c.getCount()>0){
				while(c.moveToNext()){
					ns.add(c.getString(c.getColumnIndex("name")));
				}
			}
		} catch (Exception e) {
			dLog.e("DBAddressManager", "", e);
		}finally{
			if(c!=null){
				c.close();
				c =null;
			}
		}
		return ns;
	}
	
	/**
	 * 清空地址表后批量插入数据
	 * 
	 * @param list
	 *            放入数据库的地址对象
	 */
	public boolean insertData(ArrayList<DBAddress> list) {
		// Clears every row before any insert, so the table ends up holding only the given list.
		mDb.execSQL("delete from db_address");
		boolean result = true;
		try {
			// Wrapping the loop in one transaction makes the inserts commit together instead of
			// one at a time.
			mDb.beginTransaction();  //手动设置开始事务
			//批量插入数据库  
			for (DBAddress address : list) {
				ContentValues cv = new ContentValues();
				cv.put("id", address.getId());
				cv.put("name", address.getName());
				cv.put("pid", address.getPid());
				cv.put("remark", address.getRemark());
				// insert reports a rejected row by returning -1 rather than throwing, so result
				// turns false only when an exception occurs.
				mDb.insert("db_address", null, cv);
			}
			//设置事务标志为成功，当结束事务时就会提交事务
			mDb.setTransactionSuccessful();  
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			dLog.e("sql_error", "", e);
		} finally {
			mDb.endTransaction();//结束事务，事务的标志mTransactionSuccessful为true时提交事务，为false时回滚事务
		}
		return result;
	}
}
