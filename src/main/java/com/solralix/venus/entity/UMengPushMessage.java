package com.solralix.venus.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Parsed push payload; title and text come from "body", type and ids from "extra".
 */
public class UMengPushMessage implements Serializable {

	private static final long serialVersionUID = -6984642440342565063L;

	/*
	 * 0: 系统赠言(字段 title, content) 1: 兵团有了新的venus(字段 title, content) 2:
	 * 关注的venus有了奖励(字段 title, content, vid) 3: 时尚度升了一级(字段 title, content) 4:
	 * 有人赞过token(字段 title, content) 5: 有人评论了token(字段 title, content, cid, vid)
	 * 6: 后台系统消息推送(字段 title, content) 7: 有人赠送礼物(字段 title, content) 8: 后台审核兵团结果通知
	 * (字段 title, content) 9: 后台审核token结果通知(字段 title, content) 10: 后台审核举报结果通知(字段
	 * title, content)
	 */

	public static final int MESSAGE_TYPE_SYSTEM = 6;
	/**
	 * Values 0 and 1 through 10 follow the table above, and 100 is not in that table; 0 has no
	 * constant.
	 */
	public static final int MESSAGE_TYPE_FOLLOW_TROOP = 1;
	public static final int MESSAGE_TYPE_OFFER_REWARD = 2;
	public static final int MESSAGE_TYPE_FASHION_GRADE_UP = 3;
	public static final int MESSAGE_TYPE_UP = 4;
	public static final int MESSAGE_TYPE_COMMENT = 5;
	public static final int MESSAGE_TYPE_GIFT = 7;
	public static final int MESSAGE_TYPE_VERIFY_TROOP = 8;
	public static final int MESSAGE_TYPE_VERIFY_VENUS = 9;
	public static final int MESSAGE_TYPE_VERIFY_REPORT = 10;
	public static final int MESSAGE_TYPE_LETTER = 100;

	public String title;
	public String content;
	public int type;
	public int vid;
	public int cid;

	public void fillThis(JSONObject json) {
		JSONObject bodyJson = json.optJSONObject("body");
		if (null != bodyJson) {
			title = bodyJson.optString("title");
			content = bodyJson.optString("text");
		}
		JSONObject extraJson = json.optJSONObject("extra");
		if (null != extraJson) {
			type = extraJson.optInt("type");
			// cid and vid are read only for comments, and vid alone for rewards; for other types
			// they keep their earlier values, 0 on a new object.
			if (type == MESSAGE_TYPE_COMMENT) {
				cid = extraJson.optInt("cid");
				vid = extraJson.optInt("vid");
			}
			if (type == MESSAGE_TYPE_OFFER_REWARD) {
				vid = extraJson.optInt("vid");
			}
			if (type == MESSAGE_TYPE_SYSTEM) {

			}
			if (type == MESSAGE_TYPE_VERIFY_REPORT) {

			}
			if (type == MESSAGE_TYPE_VERIFY_TROOP) {

			}
			if (type == MESSAGE_TYPE_VERIFY_VENUS) {

			}
		}
	}
}
