package com.solralix.request;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import org.json.JSONObject;

/**
 * Start-up ad description read from the available object.
 */
public class StartUpRequest extends BaseJsonRequest {

	/**
	 * 下载图片的mid
	 */
	public int mid;
	/**
	 * 下载图片的url
	 */
	public String picture;
	/**
	 * 广告的有效期
	 */
	public long time;
	/**
	 * 广告的类型
	 */
	public int type;
	/**
	 * 对应活动的id 
	 */
	public int vid;
	@Override
	public void parse(JSONObject json) {
		
		// A response without an available object leaves the fields at their defaults.
		parseBaseConstructure(json);
		if (availableJsonObject == null) {
			return;
		}
		mid = availableJsonObject.optInt("mid");
		// Requests a 3:4 picture at screen width, e.g. width 720 gives 720x960.
		picture = Constants.getPictureUrl(mid, SolralixFtuanApp.screenwidth,SolralixFtuanApp.screenwidth* 4 / 3, 1, 80, "jpg");
		time = availableJsonObject.optLong("date");
		type = availableJsonObject.optInt("type");
		vid = availableJsonObject.optInt("vid");
	}


}
