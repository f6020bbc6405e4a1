/*
 * Declares the delivery address table and a serializable holder that pairs a user id with one
 * DeliveryAddress object. The column constants build CREATE_DELIVERY_ADDRESS, but nothing in this
 * class copies values between the table and the fields.
 */
package com.solralix.venus.db.entity;

import com.solralix.venus.entity.DeliveryAddress;

import java.io.Serializable;

/**
 * 配送地址
 */
public class DeliveryAddressEntity implements Serializable {

	/**默认串行ID生成*/
	private static final long serialVersionUID = -5774567604341435148L;
	//表名
	public static String DATABASE_TABLE = "delivery_address_table";
	/**
	 * These names are static but not final. CREATE_DELIVERY_ADDRESS is built once when the class
	 * loads, so changing a name later does not change the statement.
	 */
	public static String USERID = "user_id";
	public static String ADDRESS_ID = "address_id";	
	
	public static String NAME = "name";
	public static String TEL_NUMBER = "telnumber";
	public static String AREA = "address_area";
	public static String DETAIL_ADDRESS = "address_detail";
	public static String ISDEFAULT = "isdefault";

	//创建用户配送地址TABLE
	public static String CREATE_DELIVERY_ADDRESS = "CREATE TABLE " 
        + DATABASE_TABLE +	" ( _id INTEGER PRIMARY KEY," 	
	    + USERID + " varchar(15) NOT NULL,"
	    + ADDRESS_ID + " varchar(15) NOT NULL ,"
		+ NAME + " varchar(15)," 
		+ TEL_NUMBER + " varchar(15)," 
		+ AREA + " varchar(15)," 
		+ DETAIL_ADDRESS + " varchar(15),"
		+ ISDEFAULT + " INTEGER  )";	

	/**用户配送地址 = 用户的ID + 配送地址对象*/
	private String userId;
	private DeliveryAddress deliveryAddress;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}	
		

}
