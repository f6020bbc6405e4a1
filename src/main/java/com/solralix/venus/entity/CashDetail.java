/*
 * Holds a user's cash balance and its log entries, filled from a JSON response by fillCashDetail.
 * The balance comes from a "cash" object and the entries from a "cashlogs" array. The balance and
 * each entry's amount are divided by 100 on the way in, and each entry's year and date are derived
 * from its createTime. CashLog is an inner class whose package-private fields fillCashDetail
 * writes directly.
 */
package com.solralix.venus.entity;

import com.solralix.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int TYPE_CASH_GET=1;
	public static final int TYPE_CASH_OFF=-1;
	private String createTime;
	private String modifyTime;
	private int uid;
	private double rest;
	private ArrayList<CashLog> cashLogs;
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public double getRest() {
		return rest;
	}
	public void setRest(double rest) {
		this.rest = rest;
	}
	public ArrayList<CashLog> getCashLogs() {
		return cashLogs;
	}
	public void setCashLogs(ArrayList<CashLog> cashLogs) {
		this.cashLogs = cashLogs;
	}
	public void fillCashDetail(JSONObject json){
		// json must hold a "cash" object: optJSONObject returns null when it is missing, and the
		// next line would then throw a NullPointerException.
		JSONObject jCashDetail = json.optJSONObject("cash");
		createTime = jCashDetail.optString("createTime");
		modifyTime = jCashDetail.optString("modifyTime");
		uid = jCashDetail.optInt("uid");
		rest = jCashDetail.optDouble("rest");
		// A stored value of 1234 becomes 12.34. A missing "rest" reads as NaN from optDouble and
		// stays NaN after the division.
		rest /=100;
		JSONArray logs = json.optJSONArray("cashlogs");
		// When the array is missing or empty, cashLogs keeps its previous value, which is null on
		// a new object, so getCashLogs can return null.
		if(logs!= null && logs.length()>0){
			cashLogs = new ArrayList<CashLog>();
			for (int i=0;i<logs.length();i++){
				CashLog log = new CashLog();
				JSONObject jLog = logs.optJSONObject(i);
				log.id = jLog.optInt("id");
				log.type = jLog.optInt("type");
				log.createTime= jLog.optString("createTime");
				// createTime must be numeric text, or Long.valueOf throws NumberFormatException
				// and the fill stops partway through the list.
				log.year = TimeUtil.getIntYear(Long.valueOf(log.createTime));
				log.date = TimeUtil.getTime(Long.valueOf(log.createTime), "MM/dd");
				log.description = jLog.optString("description");
				log.uid = jLog.optInt("uid");
				log.tableType = jLog.optInt("tableType");
				log.tableId = jLog.optInt("tableId");
				log.amount = jLog.optDouble("amount");
				log.amount /=100;
				log.toUid = jLog.optInt("toUid");
				// Unlike amount, amountPre and amountAfter are kept as read, without the division
				// by 100.
				log.amountPre = jLog.optDouble("amountPre");
				log.amountAfter = jLog.optDouble("amountAfter");
				cashLogs.add(log);
			}
		}
	}
	/**
	 * As a non-static inner class, each CashLog is created through a CashDetail instance and holds
	 * a reference to it.
	 */
	public class CashLog{
		int id;
		int type;
		String createTime;
		String description;
		int uid;
		int tableType;
		int tableId;
		double amount;
		int toUid;
		double amountPre;
		double amountAfter;
		/**
		 * year and date are not read from JSON; fillCashDetail derives them from createTime, with
		 * date using the pattern "MM/dd".
		 */
		int year;
		String date;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public int getTableType() {
			return tableType;
		}
		public void setTableType(int tableType) {
			this.tableType = tableType;
		}
		public int getTableId() {
			return tableId;
		}
		public void setTableId(int tableId) {
			this.tableId = tableId;
		}
		public double getAmount() {
			return amount;
		}
		public void setAmount(double amount) {
			this.amount = amount;
		}
		public int getToUid() {
			return toUid;
		}
		public void setToUid(int toUid) {
			this.toUid = toUid;
		}
		public double getAmountPre() {
			return amountPre;
		}
		public void setAmountPre(double amountPre) {
			this.amountPre = amountPre;
		}
		public double getAmountAfter() {
			return amountAfter;
		}
		public void setAmountAfter(double amountAfter) {
			this.amountAfter = amountAfter;
		}
		public int getYear() {
			return year;
		}
		public void setYear(int year) {
			this.year = year;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
	}
}
