package com.solralix.venus.entity;

import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A commodity of a list. price and originalPrice are decimal text (e.g. "12.30"); picture holds
 * the picture ids of "mids" as text; coverPicture is the URL of the cover at the size given to
 * the fill.
 */
public class CommodityDetail implements Serializable {

	private static final long serialVersionUID = -2315496101637735522L;

	private int id;
	private String name;
	private String price;
	private String originalPrice;
	private String coverPicture;
	private ArrayList<String> picture = new ArrayList<String>();
	private int newProduct;
	private int official;
	private int taoke;
	private String openId;
	private long seckillStartTime;
	private long seckillEndTime;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getCoverPicture() {
		return coverPicture;
	}

	public ArrayList<String> getPicture() {
		return picture;
	}

	public int getNewProduct() {
		return newProduct;
	}

	public int getOfficial() {
		return official;
	}

	public int getTaoke() {
		return taoke;
	}

	public String getOpenId() {
		return openId;
	}

	public long getSeckillStartTime() {
		return seckillStartTime;
	}

	public long getSeckillEndTime() {
		return seckillEndTime;
	}

	/**
	 * The cover is the picture id under picKey.
	 */
	public void fillThis(JSONObject obj, int width, int height, String picKey) {
		fillCommon(obj);
		// optInt gives 0 when picKey is absent, and a URL is still built from that 0.
		coverPicture = Constants.getPictureUrl(obj.optInt(picKey), width, height, 2, 50, "jpg");
	}

	/**
	 * The cover is the first picture id of the array under picKey; without one it stays null.
	 */
	public void fillPurchaseCommidtys(JSONObject obj, int width, int height, String picKey) {
		fillCommon(obj);
		JSONArray mids = obj.optJSONArray(picKey);
		// An absent or empty array leaves coverPicture null, whereas fillThis always sets a URL.
		if (mids != null && mids.length() > 0) {
			coverPicture = Constants.getPictureUrl(mids.optInt(0), width, height, 2, 50, "jpg");
		}
	}

	/**
	 * Appends to picture without clearing it, so filling one object twice repeats the ids.
	 */
	private void fillCommon(JSONObject obj) {
		id = obj.optInt("id");
		name = obj.optString("name");
		// Prices are kept as text so their digits stay exact: "12.30" stays "12.30" and does not
		// become 12.3.
		price = obj.optString("price");
		originalPrice = obj.optString("originalPrice");
		JSONArray mids = obj.optJSONArray("mids");
		if (mids != null) {
			for (int i = 0; i < mids.length(); i++) {
				// Each id is kept as decimal text, e.g. 1234 becomes "1234". An entry that is not
				// a number becomes "0".
				picture.add(String.valueOf(mids.optInt(i)));
			}
		}
		newProduct = obj.optInt("newProduct");
		official = obj.optInt("official");
		taoke = obj.optInt("taoke");
		openId = obj.optString("openId");
		// Absent seckill times read as 0.
		seckillStartTime = obj.optLong("seckillStartTime");
		seckillEndTime = obj.optLong("seckillEndTime");
	}
}
