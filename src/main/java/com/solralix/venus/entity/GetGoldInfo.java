/*
 * Holds one entry of a user's gold coin history, parsed from a server JSON object by fillThis. The
 * TYPE_ constants name the values that can appear in type.
 */
package com.solralix.venus.entity;

import com.solralix.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class GetGoldInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_RED = 1;                //领红包
	public static final int TYPE_REWARD = 2;             //提交问题获得金币
	public static final int TYPE_SIGN = 3;               //签到显示
	public static final int TYPE_EXCHANGE = 4;           //兑换礼物减少金币
	public static final int TYPE_GUESS = 5;              //猜答案获得金币
	public static final int TYPE_EXCHANGE_BACK = 6;      //礼物兑换审核失败返回金币
	public static final int TYPE_SYSTEM_PRESENTED = 7;   //系统赠送包括注册赠送
	public static final int TYPE_PUBLISH_UGC = 8;   //上传img或video获得金额
	public static final int TYPE_TROOP_AUTH_PASS = 9;   //加入星球
	
	
	/**
	 * year and date both come from createTime in fillThis. date keeps only the month and day in
	 * MM/dd form, which is why year is held separately.
	 */
	private int year;  
	private String date;
	private int type;
	private int golds;
	private String decription;
	private int orderId;
	private int tableId;
	//1表示获得
	//2表示赠送
	//3表示签到
	//4表示兑换礼物
	//5猜答案获得金额
	//6礼物兑换提现被审核掉之后反还的金币
	//8上传img或video获得金额
	//9进入星球获得金币
	
	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getDecription() {
		return decription;
	}

	public void setDecription(String decription) {
		this.decription = decription;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getGolds() {
		return golds;
	}

	public void setGolds(int golds) {
		this.golds = golds;
	}
	
	
	
	public void fillThis(JSONObject json){
		
		// A missing createTime reads as 0 and is still passed to TimeUtil for both year and date.
		long time = json.optLong("createTime");
		
		year = TimeUtil.getIntYear(time);
		date = TimeUtil.getTime(time, "MM/dd");
		type = json.optInt("type");
		golds = json.optInt("amount");
		// The entry text comes from the JSON key name, orderId from id, and golds from amount.
		decription = json.optString("name");
		orderId = json.optInt("id");
		tableId = json.optInt("tableId");
	}
}
