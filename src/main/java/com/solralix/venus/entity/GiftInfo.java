/*
 * Holds one exchangeable gift parsed from a server JSON object by fillThis: its id, name, picture
 * ids, price, gold coin cost, sales count, stock and a few extra identifiers.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftInfo implements Serializable{

	private static final long serialVersionUID = -4850155406784373681L;

	private String gid;
	
	private String giftName;
	
	/**
	 * Holds raw picture ids, not URLs. It starts empty and fillThis appends to it, so calling
	 * fillThis twice on one object repeats the ids.
	 */
	private ArrayList<Integer> giftPics = new ArrayList<Integer>();
	
	private float giftPrice;
	
	private int goldcoin;
	
	private int giftSales;
	
	private int giftStock;
	
	private String openId;
	
	private String tbid;
	
	private int taoke = 0;

	public int getTaoke() {
		return taoke;
	}

	public void setTaoke(int taoke) {
		this.taoke = taoke;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public ArrayList<Integer> getGiftPics() {
		return giftPics;
	}

	public void setGiftPics(ArrayList<Integer> giftPics) {
		this.giftPics = giftPics;
	}

	public float getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(float giftPrice) {
		this.giftPrice = giftPrice;
	}

	

	

	public int getGoldcoin() {
		return goldcoin;
	}

	public void setGoldcoin(int goldcoin) {
		this.goldcoin = goldcoin;
	}

	public int getGiftSales() {
		return giftSales;
	}

	public String getTbid() {
		return tbid;
	}

	public void setTbid(String tbid) {
		this.tbid = tbid;
	}

	public void setGiftSales(int giftSales) {
		this.giftSales = giftSales;
	}

	

	public int getGiftStock() {
		return giftStock;
	}

	public void setGiftStock(int giftStock) {
		this.giftStock = giftStock;
	}

	/**
	 * 实体
	 * @param obj
	 * {
	 			"id": 礼物id, 
	 			"exchangeCount": 兑换数量, 
	 			"name": 礼物名称,  
	 			"mids": [23,444,11,1212], 
	 			"price":50,
	 			"givingPrice" :金币
			}
	 
	 */
	public void fillThis(JSONObject obj) {
		// id is read as a string, so a numeric id such as 12 becomes "12".
		gid = obj.optString("id");
		giftName = obj.optString("name");
		// fillThis expects mids to be present as an array, because its length is read with no null
		// check.
		JSONArray jarr = obj.optJSONArray("mids");
		
		for (int i = 0; i < jarr.length(); i++) {
			giftPics.add(jarr.optInt(i));
		}
		
		// The price is stored as sent, with no division. givingPrice becomes goldcoin and
		// exchangeCount becomes giftSales; stock and taoke default to 0 when missing.
		giftPrice = (float) obj.optDouble("price");
		tbid = obj.optString("tbid");
		goldcoin = obj.optInt("givingPrice");
		giftSales = obj.optInt("exchangeCount");
		giftStock = obj.optInt("stock");
		openId = obj.optString("openId");
		taoke = obj.optInt("taoke");
	}
	
}
