/*
 * Holds one product parsed from a server JSON object, with its brand, picture URLs and per-item
 * details. fillThis does all the reading: it fills the plain fields, builds a Troop for the brand,
 * turns each picture id into a URL sized to the screen width, and builds one CommodityDetail per
 * item. Image sizes for the brand and the items go through the private dp2px helper. Both dp2px
 * and the picture URLs read static display data from SolralixFtuanApp, so that application state
 * must be set before fillThis runs.
 */
package com.solralix.venus.entity;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Commodity implements Serializable{

	private static final long serialVersionUID = -1443385426910489484L;

	/**
	 * Category codes; the first three match the parentId values noted on that field.
	 */
	public static final int	PURCHASE_COMMODIFY_SECKILL	=1;
	public static final int	PURCHASE_COMMODIFY_COMMENT	=2;
	public static final int	PURCHASE_COMMODIFY_CUSTOM	=3;
	public static final int	OTHER_COMMDIFY				=4;
	
	
	
	
	private int id;
	
	private Troop brand;
	
	private String name;
	
	private float price;
	
	private String buyUrl;
	
	// 秒杀商品:	1
	// 首页评论中商品:	2 
	// 自拍:	3
	private int parentId;
	
	/**
	 * Starts empty rather than null. fillThis never touches it, so it keeps whatever setTbUrls
	 * stored.
	 */
	private ArrayList<String> tbUrls = new ArrayList<String>();
	
	public ArrayList<String> getTbUrls() 
	{
		return tbUrls;
	}

	public void setTbUrls(ArrayList<String> tbUrls)
	{
		this.tbUrls = tbUrls;
	}

	private String introduce;
	
	/**
	 * Starts empty so toString can call size() directly. fillThis replaces it only when the JSON
	 * has a non-empty mids array; otherwise the earlier list is kept.
	 */
	private ArrayList<String>	commodityPicture	= new ArrayList<String>();
	
	/**
	 * Null until fillThis runs. After fillThis it is always a list, and the list is empty when the
	 * JSON has no items.
	 */
	private ArrayList<CommodityDetail> commodityDetail;
	

	
	
	/**
	 * @return the introduce
	 */
	public String getIntroduce() {
		return introduce;
	}

	/**
	 * @param introduce the introduce to set
	 */
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * @return the parentId
	 */
	public int getParentId() {
		return parentId;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public ArrayList<String> getCommodityPicture() {
		return commodityPicture;
	}

	public void setCommodityPicture(ArrayList<String> commodityPicture) {
		this.commodityPicture = commodityPicture;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Troop getBrand() {
		return brand;
	}

	public void setBrand(Troop brand) {
		this.brand = brand;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	
	public ArrayList<CommodityDetail> getCommodityDetail() {
		return commodityDetail;
	}




	public void setCommodityDetail(ArrayList<CommodityDetail> commodityDetail) {
		this.commodityDetail = commodityDetail;
	}




	public String getBuyUrl() {
		return buyUrl;
	}



	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}



	public void fillThis(JSONObject json){
		id = json.optInt("id");
		// The server sends the price in hundredths, so 1999 becomes 19.99. optDouble returns NaN
		// for a missing key, so the price is then NaN.
		price = (float)json.optDouble("price")/100;
		buyUrl = json.optString("url");
		name = json.optString("name");
		parentId = json.optInt("parentId");
		introduce = json.optString("descrp");
		
		JSONObject jBrand = json.optJSONObject("brand");
		// A new Troop replaces brand on every call. It is handed jBrand even when the key is
		// absent and jBrand is null, with 45dp converted to pixels for the current density.
		brand = new Troop();
		brand.fillThis(jBrand, 2,dp2px(45),dp2px(45));
		
		JSONArray picArray = json.optJSONArray("mids");
		// Only a non-empty array replaces the picture list. Each id becomes a URL whose width and
		// height both equal the screen width.
		if (picArray!=null&&picArray.length()>0) 
		{
			commodityPicture = new ArrayList<String>();
			for (int i = 0; i < picArray.length(); i++) 
			{
				int mid = picArray.optInt(i);
				String picture = Constants.getPictureUrl(mid, SolralixFtuanApp.screenwidth, SolralixFtuanApp.screenwidth, 2,50,"jpg");
				commodityPicture.add(picture);
			}
		}
		
		
		JSONArray itemArray = json.optJSONArray("items");
		// Rebuilt on every call, so details from an earlier fill are dropped.
		commodityDetail = new ArrayList<CommodityDetail>();
		if (itemArray!=null && itemArray.length()>0) {
			for (int i = 0; i < itemArray.length(); i++) {
				CommodityDetail commodityDetails = new CommodityDetail();
				// Each item image gets half of the screen width minus 30dp. On a 1080px screen at
				// density 3 that is (1080 - 90) / 2 = 495px square.
				commodityDetails.fillThis(itemArray.optJSONObject(i), 
										(SolralixFtuanApp.screenwidth-dp2px(30))/2, (SolralixFtuanApp.screenwidth-dp2px(30))/2, "icon");
				commodityDetail.add(commodityDetails);
			}
			
		}
	}
	
	
	
	@Override
	public String toString() {
		// Picture URLs are joined with no separator between them.
		String picturesString = "";
		if (commodityPicture.size()>0) {
			for (int i=0;i<commodityPicture.size();i++) {
				picturesString += commodityPicture.get(i);
			}
		}
		return 
			"id = " +
			id + 
			", brand = " +
			brand +
			", name = " +
			name + 
			", price = " +
			price + 
			", buyUrl = " +
			buyUrl +
			", parentId = " +
			parentId +
			", instroduce = " +
			introduce + 
			", commodityPicture = " +
			picturesString;
	}




	/**
	 * Converts density-independent pixels to pixels using the application's display metrics. The
	 * cast truncates, so 45dp at density 1.5 gives 67, not 67.5.
	 */
	private int dp2px(int dpValue)
	{
		DisplayMetrics metrics = SolralixFtuanApp.app.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
	}
}
