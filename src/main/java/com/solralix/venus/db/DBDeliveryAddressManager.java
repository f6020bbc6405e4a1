/*
 * Keeps a local SQLite table of delivery addresses, one row per user id and address id, and reads,
 * inserts, updates and deletes those rows through a single shared instance. Each row carries an
 * isdefault flag of 0 or 1. New rows always start at 0. setAddressToDefault and
 * clearDefaultChanged first list a user's address ids and then rewrite the flag row by row through
 * updateAddressChanged. Inserts first check selectDeliveryByUid so that an address id already
 * stored under any user is refused.
 */
package com.solralix.venus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.utils.dLog;
import com.solralix.venus.db.entity.DeliveryAddressEntity;
import com.solralix.venus.entity.DeliveryAddress;

import java.util.ArrayList;

public class DBDeliveryAddressManager {

	private SQLiteDatabase db;
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the
	 * database handle taken from AppDB at that moment.
	 */
	private static DBDeliveryAddressManager daManager;
	
	private DBDeliveryAddressManager(SQLiteDatabase db) {
		this.db = db;
	}

	public static DBDeliveryAddressManager getInstance(){
		if (daManager==null) {
			daManager=new DBDeliveryAddressManager(AppDB.getInstance().getDb());			
		}
		return daManager;
	}
	
	/**
	 * 获取最大AddressId的值
	 * @param userid
	 * @return
	 */
	public int getMaxAddressId(String userid){
		int max_addressId=-1;
		// Inner query: the largest address id stored for this user; it is the only place the user
		// id argument is bound.
		String sql_max="select max ("+DeliveryAddressEntity.ADDRESS_ID+" ) from "+DeliveryAddressEntity.DATABASE_TABLE+" where "+
					   DeliveryAddressEntity.USERID +" = ?";
		
		// The outer query returns every row in the table whose address id equals that maximum, and
		// it does not filter by user.
		String sql="select "+DeliveryAddressEntity.ADDRESS_ID+" from "+DeliveryAddressEntity.DATABASE_TABLE+" where "+
				DeliveryAddressEntity.ADDRESS_ID +" = ( " + sql_max +" )";
		Cursor cursor=db.rawQuery(sql, new String[]{userid});
		// When several rows match, the loop keeps the last one read; with no rows the result stays
		// -1, and a non-numeric id makes parseInt throw.
		while (cursor!=null&&cursor.moveToNext()) {
			max_addressId= Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.ADDRESS_ID)));
		}
		if (cursor!=null) {
			cursor.close();
		}
		
		return max_addressId;
	}
	
	/**
	 * 设置默认地址
	 * @param userid
	 * @param addressid
	 */
	public void setAddressToDefault(String userid,String addressid){
		String sql="select "+ DeliveryAddressEntity.ADDRESS_ID +" from "+ DeliveryAddressEntity.DATABASE_TABLE
				+" where "+DeliveryAddressEntity.USERID+" =?";
		
		// Example: a user with ids "3", "5" and "7" and addressid "5" gives three updates, setting
		// 3 to 0, 5 to 1 and 7 to 0. An addressid the user does not own leaves all of the user's
		// rows at 0.
		Cursor cursor=db.rawQuery(sql, new String[]{userid});
		
		while(cursor!=null&&cursor.moveToNext()){
			// The id is compared as a string, so "05" and "5" count as different ids.
			if (cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.ADDRESS_ID)).equals(addressid)) {
				updateAddressChanged(userid, addressid, 1);
				continue;
			}
			updateAddressChanged(userid, cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.ADDRESS_ID)), 0);
		}
		if (cursor!=null) {
			cursor.close();
		}

	}
	
	/**
	 * 清除默认地址
	 * @param userid
	 * @param addressid
	 */
	public void clearDefaultChanged(String userid,String addressid){
		String sql="select "+ DeliveryAddressEntity.ADDRESS_ID +" from "+ DeliveryAddressEntity.DATABASE_TABLE
				+" where "+DeliveryAddressEntity.USERID+" =?";
		// Sets the flag to 0 on each of the user's rows, one update per row, whatever addressid is
		// passed.
		Cursor cursor=db.rawQuery(sql, new String[]{userid});
		while(cursor!=null&&cursor.moveToNext()){
			updateAddressChanged(userid, cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.ADDRESS_ID)), 0);
		}
		if (cursor!=null) {
			cursor.close();
		}
	}
	
	/**
	 * 设置默认地址/取消默认置为某一常规地址
	 * @param userid
	 * @param addressid
	 * @param isdefault
	 * @return
	 */
	private int updateAddressChanged(String userid,String addressid,int isdefault){
		ContentValues cv=new ContentValues();
		cv.put(DeliveryAddressEntity.ISDEFAULT, isdefault);
		// Returns the number of rows changed: 0 if the user and address pair does not exist, and 1
		// for a unique pair.
		int count=db.update(DeliveryAddressEntity.DATABASE_TABLE, cv, DeliveryAddressEntity.USERID +" =? and "
				+DeliveryAddressEntity.ADDRESS_ID +" =?", new String[]{userid,addressid});
		return count;
	}

	/**
	 * 插入地址
	 * @param dEntity
	 * @return 插入返回成功与否标志
	 */
	public long insertIntoAddressTable(DeliveryAddressEntity dEntity){
		long insert_flag=-1;
		// The duplicate check looks only at the address id, so an id already saved for another
		// user also blocks the insert, and the method returns -1.
		if (selectDeliveryByUid(dEntity.getDeliveryAddress().getAddressId())) {
			dLog.e("INSERT_ERROR", "insert faild");
		}else{
			ContentValues cv=new ContentValues();
			cv.put(DeliveryAddressEntity.USERID, dEntity.getUserId());
			cv.put(DeliveryAddressEntity.ADDRESS_ID, dEntity.getDeliveryAddress().getAddressId());
			cv.put(DeliveryAddressEntity.NAME, dEntity.getDeliveryAddress().getName());
			cv.put(DeliveryAddressEntity.TEL_NUMBER, dEntity.getDeliveryAddress().getTelNum());
			cv.put(DeliveryAddressEntity.AREA, dEntity.getDeliveryAddress().getAddressArea());
			cv.put(DeliveryAddressEntity.DETAIL_ADDRESS, dEntity.getDeliveryAddress().getAddressDetail());
			// Starts every new address as non-default; a separate setAddressToDefault call is
			// needed to flag it.
			cv.put(DeliveryAddressEntity.ISDEFAULT, 0);

			// SQLiteDatabase.insert gives the new row id, or -1 if the insert fails.
			insert_flag=db.insert(DeliveryAddressEntity.DATABASE_TABLE, null, cv);
		}

		return insert_flag;
	}
	/**
	 * 删除地址
	 * @param userid
	 * @param addressid
	 * @return 删除返回值标志
	 */
	public  int deleteDeliveryAddress(String userid,String addressid){
		// Returns the number of rows removed, which is 0 when no row matches both the user and the
		// address id.
		int delete_flag=db.delete(DeliveryAddressEntity.DATABASE_TABLE, 
				DeliveryAddressEntity.USERID +" =?  and " +
				DeliveryAddressEntity.ADDRESS_ID +" =? ", new String[]{userid,addressid});
		
		return delete_flag;
	} 
	/**
	 * 更新地址
	 * @param userid
	 * @param addressid
	 * @param dEntity
	 * @return
	 */
	public int updateDeliveryAddress(String userid,String addressid,DeliveryAddressEntity dEntity){
		
		ContentValues cv=new ContentValues();
		cv.put(DeliveryAddressEntity.USERID, userid);
		// The address id is taken from the entity, not from the addressid argument, so an update
		// can move the row to a new id. The isdefault column is not written and keeps its value.
		cv.put(DeliveryAddressEntity.ADDRESS_ID, dEntity.getDeliveryAddress().getAddressId());
		cv.put(DeliveryAddressEntity.NAME, dEntity.getDeliveryAddress().getName());
		cv.put(DeliveryAddressEntity.TEL_NUMBER, dEntity.getDeliveryAddress().getTelNum());
		cv.put(DeliveryAddressEntity.AREA, dEntity.getDeliveryAddress().getAddressArea());
		cv.put(DeliveryAddressEntity.DETAIL_ADDRESS, dEntity.getDeliveryAddress().getAddressDetail());
		
		// Returns the number of rows changed, 0 when the user and address id pair is not found.
		int update_flag=db.update(DeliveryAddressEntity.DATABASE_TABLE, cv, 
				DeliveryAddressEntity.USERID +" =? and "+DeliveryAddressEntity.ADDRESS_ID +" =?", 
				new String[]{userid,addressid});
		
		return update_flag;
	}
	
	/**
	 * 查询地址
	 * @param userid
	 * @param isDefault
	 * @return 查询结果
	 */
	public ArrayList<DeliveryAddressEntity> selectDeliveryAddress(String userid,boolean isDefault){
		ArrayList<DeliveryAddressEntity> ds=new ArrayList<DeliveryAddressEntity>();
		
		String sql;
		Cursor cursor;
		
		if (isDefault) {
			sql="select * from "+ DeliveryAddressEntity.DATABASE_TABLE + " where " + DeliveryAddressEntity.USERID
					+" =? and "+ DeliveryAddressEntity.ISDEFAULT+" =?";
			// The flag is bound as the text "1" and compared against the stored isdefault column.
			cursor=db.rawQuery(sql, new String[]{userid,String.valueOf(1)});
		}else {
			sql="select * from "+ DeliveryAddressEntity.DATABASE_TABLE + " where " + DeliveryAddressEntity.USERID
					+" =?";
			cursor=db.rawQuery(sql, new String[]{userid});
		}

		// When nothing matches, the loop does not run and an empty list is returned.
		while(cursor!=null&&cursor.moveToNext()){

			DeliveryAddress mDaddress=new DeliveryAddress();
			DeliveryAddressEntity mDeliveryAddressEntity=new DeliveryAddressEntity();

			mDaddress.setAddressId(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.ADDRESS_ID)));
			mDaddress.setName(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.NAME)));
			mDaddress.setTelNum(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.TEL_NUMBER)));
			mDaddress.setAddressArea(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.AREA)));
			mDaddress.setAddressDetail(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.DETAIL_ADDRESS)));

		if (isDefault) {
				// Only flagged rows reach this branch, so the column is not read again.
				mDaddress.setDefault(true);
		}else{
				// Any stored value other than 1, including 0, is read as not default.
				if (cursor.getInt(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.ISDEFAULT))!=1) {
					mDaddress.setDefault(false);
				}else {
					mDaddress.setDefault(true);
				}
		}

			mDeliveryAddressEntity.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(DeliveryAddressEntity.USERID)));
			mDeliveryAddressEntity.setDeliveryAddress(mDaddress);

			ds.add(mDeliveryAddressEntity);
		}
		if (cursor!=null) {
			cursor.close();
		}

		return ds;
	}
	
	public boolean selectDeliveryByUid(String addressid){
		String sql="select * from "+DeliveryAddressEntity.DATABASE_TABLE+" where "+DeliveryAddressEntity.ADDRESS_ID+" =?";
		Cursor cursor=null;
		try {
			cursor=db.rawQuery(sql, new String[]{addressid});
			// True when any row in the table has this address id, whatever its user. A query
			// exception is caught and reported as false.
			if (cursor!=null&&cursor.getCount()>0) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}finally
		{
			// Runs after the return value has been fixed, so the cursor is closed on every path.
			if(cursor!=null)
				cursor.close();
		}
	
	}
	

}
