/*
 * Extends VenusInfo with a status, follow state and picture id. Its static parser fills the base
 * fields plus status, and null JSON leaves the target object unchanged.
 */
package com.solralix.venus.entity;

import org.json.JSONObject;

public class VenusInfoDetial extends VenusInfo {

	private static final long serialVersionUID = 3646329513323480189L;

	/*
	 * 1 - 已经结束
	 * 
	 * 2 - 自己关注的进行中
	 * 
	 * 3 - 别人关注的进行中
	 * 
	 * 4 - 红包，但是右上角提示不是小气鬼,或者拆过了
	 */

	public int status;
	public boolean isFollow;
	public int vPictureMid;

	public static void UserRewardFillThis(JSONObject jsonObject,
			VenusInfoDetial vDetial) {
		if (null != jsonObject) {
			vDetial.fillThis(jsonObject);
			vDetial.status = jsonObject.optInt("status");
		}
	}

}
