/*
 * Models a topic article with its header images, poster, creator, title, body items and the
 * neighbouring articles. Separate fill methods parse the different server shapes: the full article
 * (fillThis), an article with its neighbours (fillThisAtSpecial), a list entry with a row of
 * thumbnails (fillTopics) and a poster entry (fillAsPoster). Every image URL is built with
 * Constants.getPictureUrl from a numeric picture id and a size worked out from
 * SolralixFtuanApp.screenwidth.
 */
package com.solralix.venus.entity;

import android.util.TypedValue;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialInfo implements Serializable{
	
	private static final long serialVersionUID = 3705461307989446701L;
	
	public static final int TYPE_TEXT=0;	//文本
	public static final int TYPE_PIC=30;	//图片
	public static final int TYPE_VENUS=260;	//pixtr
	
	private int id;                        //专题Id
	private ArrayList<String> picUrl;      //级联头图
	private String posterUrl;              //长图头图   
	private long pubTime;                  //发布时间
	private SimpleUser creator;            //创建者
	private String title;                  //标题
	private ArrayList<SpecialDetail> specialDetails;    //专题项
	private int status;                                //专题状态
	private SpecialInfo preInfo;           //前一篇
	private SpecialInfo nextInfo;          //后一篇
	
	public String getPosterUrl() {
		return posterUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getPubTime() {
		return pubTime;
	}
	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}
	public SimpleUser getCreator() {
		return creator;
	}
	public void setCreator(SimpleUser creator) {
		this.creator = creator;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<SpecialDetail> getSpecialDetails() {
		return specialDetails;
	}
	public void setSpecialDetails(ArrayList<SpecialDetail> specialDetails) {
		this.specialDetails = specialDetails;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public ArrayList<String> getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(ArrayList<String> picUrl) {
		this.picUrl = picUrl;
	}
	public SpecialInfo getPreInfo() {
		return preInfo;
	}
	public void setPreInfo(SpecialInfo preInfo) {
		this.preInfo = preInfo;
	}
	public SpecialInfo getNextInfo() {
		return nextInfo;
	}
	public void setNextInfo(SpecialInfo nextInfo) {
		this.nextInfo = nextInfo;
	}
	/**
	 * Parses a full article. creator is always replaced with a new SimpleUser, so it is never null
	 * afterwards, even when the JSON has no creator.
	 */
	public void fillThis(JSONObject jsonObject)
    {
    	id = jsonObject.optInt("id");
    	pubTime = jsonObject.optLong("pubTime");
    	creator = new SimpleUser();
		int picIdInt=jsonObject.optInt("mid");
		int width  = SolralixFtuanApp.screenwidth;
		// The poster is full screen width with a 621:280 shape. For a 1080px screen, height is
		// 1080*280/621 = 486 after integer division.
		int height = width*280/621;
		posterUrl = Constants.getPictureUrl(picIdInt, width, height, 1, 50, "jpg");
		JSONObject creatorObject=jsonObject.optJSONObject("creator");
		// If the creator object is missing, the new SimpleUser stays empty instead of being
		// parsed.
		if (creatorObject!=null&&!creatorObject.toString().equals("null")) {
			SimpleUser.parseSampleUserInfo(creator, jsonObject.optJSONObject("creator"));
		}
    	title = jsonObject.optString("title");
    	JSONArray detailArray = jsonObject.optJSONArray("details");
    	// specialDetails is only replaced when "details" has at least one entry. Otherwise it
    	// keeps its earlier value, which is null on a fresh instance.
    	if (detailArray!=null&&detailArray.length()>0) {
			specialDetails = new ArrayList<SpecialDetail>();
			for (int i = 0; i < detailArray.length(); i++) {
				JSONObject specialObject = detailArray.optJSONObject(i);
				SpecialDetail specialDetail = new SpecialDetail();
				specialDetail.fillThis(specialObject);
				specialDetails.add(specialDetail);
			}
		}
    	status = jsonObject.optInt("status");
    }
	
	/**
	 * Parses the "current" article into this object. "current" must be present, since fillThis
	 * reads from it directly. The neighbours are filled with plain fillThis, so preInfo and
	 * nextInfo never get neighbours of their own, and each stays null when its key is missing.
	 */
	public void fillThisAtSpecial(JSONObject jsonObject){
		JSONObject currentObject=jsonObject.optJSONObject("current");
		fillThis(currentObject);
		JSONObject preObject=jsonObject.optJSONObject("pre");
		if (preObject!=null&&!preObject.toString().equals("null")) {
			preInfo = new SpecialInfo();
			preInfo.fillThis(preObject);
		}
		JSONObject nextObject=jsonObject.optJSONObject("next");
		if (nextObject!=null&&!nextObject.toString().equals("null")) {
			nextInfo = new SpecialInfo();
			nextInfo.fillThis(nextObject);
		}
	}
	
	/**
	 * Parses a list entry. px is a margin in dp that is taken off the screen width before the
	 * thumbnails are sized. title, pubTime and id are set before either early return, so they stay
	 * filled even when the creator is missing.
	 */
	public void fillTopics(JSONObject  jsonObject,int px) {
		if (jsonObject==null) {
			dLog.e("jsonObject","JsonObject is null");
			return;
		}
		title = jsonObject.optString("title");
		pubTime = jsonObject.optLong("pubTime");
		id = jsonObject.optInt("id");

		JSONArray jsonArray = jsonObject.optJSONArray("mids");
		if (jsonArray!=null && jsonArray.length() > 0) {
			picUrl = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				int picIdInt = jsonArray.optInt(i);
				// Every thumbnail gets the same size: a quarter of the remaining width wide and a
				// third of it tall. For example, with a 1080px screen, px 20 and density 3, the
				// margin is 60px, which leaves 1020, so each image is 255x340.
				int width = (SolralixFtuanApp.screenwidth-dip2px(px))/4;
				int height = (SolralixFtuanApp.screenwidth-dip2px(px))/3;
				picUrl.add(Constants.getPictureUrl(picIdInt, width, height, 1, 50, "jpg"));
			}
		}

		// Without a creator the method returns early and creator keeps its earlier value.
		JSONObject creatorObject = jsonObject.optJSONObject("creator");
		if (creatorObject == null) {
			dLog.e("creatorObject","creatorObject is null");
			return;
		}
		creator = new SimpleUser();
		creator.setLevel(creatorObject.optInt("level"));
		creator.setId(String.valueOf(creatorObject.optInt("uid")));
		creator.setNickName(creatorObject.optString("nick"));
		creator.setRcode(creatorObject.optInt("rcode"));
		creator.setHeadFace(Constants.getPictureUrl(creatorObject.optInt("headFace"), 100, 100, 1, 100, "jpg"));
		creator.setFashionCount(creatorObject.optInt("fashion"));
	}
	
	/**
	 * Parses a poster entry. It uses the same poster sizing as fillThis but builds the creator
	 * field by field. The avatar here always comes from the numeric "headFace", with none of the
	 * fallbacks that parseSampleUserInfo uses.
	 */
	public void fillAsPoster(JSONObject jsonObject){
		if (jsonObject == null) {
			dLog.e("jsonObject","JsonObject is null");
			return;
	    }
		title = jsonObject.optString("title");
		id = jsonObject.optInt("id");
		pubTime = jsonObject.optLong("pubTime");

		int picIdInt=jsonObject.optInt("mid");
		int width  = SolralixFtuanApp.screenwidth;
		int height = width*280/621;
		posterUrl = Constants.getPictureUrl(picIdInt, width, height, 1, 50, "jpg");

		JSONObject creatorObject = jsonObject.optJSONObject("creator");
		if (creatorObject == null) {
			dLog.e("creatorObject","creatorObject is null");
			return;
		}
		creator = new SimpleUser();
		creator.setLevel(creatorObject.optInt("level"));
		creator.setId(String.valueOf(creatorObject.optInt("uid")));
		creator.setNickName(creatorObject.optString("nick"));
		creator.setRcode(creatorObject.optInt("rcode"));
		creator.setHeadFace(Constants.getPictureUrl(creatorObject.optInt("headFace"), 100, 100, 1, 100, "jpg"));
		creator.setFashionCount(creatorObject.optInt("fashion"));
	}

	/**
	 * Converts dp to pixels using the application's display metrics. The float result is truncated
	 * toward zero by the int cast.
	 */
	public static int dip2px(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
}
