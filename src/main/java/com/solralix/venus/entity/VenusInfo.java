/*
 * Holds one item placed on a picture, with its position, direction, amount and text, filled from
 * flat server JSON. A static helper formats an integer amount as a price string.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class VenusInfo implements Serializable {

	private static final long serialVersionUID = -4316950145361274982L;

	/*
	 * @type 50:商品 60:红包 61:问题 62:活动想法发布，和图片底座一样
	 * 
	 * pid: 种子用户头像在mid_info数组里的index,如果是红包，则为-1
	 */
	public int id;
	public int type;
	public float fx;
	public float fy;
	public String name;
	public String descr;
	public String answer;
	public String authorId;
	public int coin;
	public int pid;
	public int direction;
	public int pMid;
	public int price;
	public int theId;
	public int fashion;

	public boolean getCoin;

	public static final int DIRECTION_RIGHT_UP = 1;
	public static final int DIRECTION_RIGHT_DOWN = 3;
	public static final int DIRECTION_LEFT_DOWN = 5;
	public static final int DIRECTION_LEFT_UP = 7;

	public static final int TYPE_TROOP_STAR = 1;
	public static final int TYPE_TROOP_BRAND = 2;
	public static final int TYPE_TROOP_ADDRESS = 3;
	public static final int TYPE_TROOP_STYLE = 4;
	public static final int TYPE_TROOP_STYLE_EX = 5;
	public static final int TYPE_COMMODITY = 50;
	public static final int TYPE_RED_PACKAGE = 60;
	public static final int TYPE_QUESTION = 61;
	public static final int TYPE_GUESS = 62;

	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		type = json.optInt("type");
		fx = (float) json.optDouble("x");
		fy = (float) json.optDouble("y");
		direction = json.optInt("d");
		answer = json.optString("answer");
		price = json.optInt("amount");
		// price and coin both come from the amount key, so fillThis always leaves them equal.
		coin = json.optInt("amount");
		theId = json.optInt("theId");
		fashion = json.optInt("fashion");
		descr = json.optString("descrp");
	}

	/**
	 * Treats p as hundredths and keeps fewer decimals as the amount grows. 0 gives "0.00". Above
	 * 9999, integer division drops the cents, so 12345 gives "123". From 10 to 9999 the value is
	 * rounded half up to one place, so 1234 gives "12.3". Anything smaller, negatives included,
	 * keeps two places, so 5 gives "0.05".
	 */
	public static String getPrice(int p) {
		if(p == 0){
			return "0.00";
		} else if (p > 9999) {
			return String.valueOf(p / 100);
		} else if(p>=10&&p<10000){
			return new BigDecimal(p / 100f).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		}
		else {
			return new BigDecimal(p / 100f).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString();
		}
	}
	
}
