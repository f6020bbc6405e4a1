/*
 * Describes the gift message table: its name, its column names and the CREATE TABLE statement
 * built from them. It also holds one gift message in fields that are read and written through
 * plain getters and setters. The statement starts with the COMMON_SQL text inherited from DBData.
 */
package com.solralix.venus.db.entity;

public class DBGiftMessage extends DBData{

	public static final String TABLE_DBGIFT="db_gift";
	public static final String COLUMN_GIFT_MSG_NAME = "gift_message";
	public static final String COLUMN_GIFT_NAME="gift_name";
	public static final String COLUMN_REASON="reason";
	public static final String COLUMN_EXPRESS_TYPE="express_type";
	/**
	 * express_id is a TEXT column, matching the String expressId field, while express_type is
	 * INTEGER.
	 */
	public static final String COLUMN_EXPRESS_ID="express_id";
	public static final String COLUMN_GIFT_STATUS = "gift_status";
	/**
	 * The picture id column is INTEGER, matching the int pictureId field.
	 */
	public static final String COLUMN_PICTURE_ID="gift_picture_id";
	
	
	/**
	 * The first column is appended right after COMMON_SQL with no leading comma, and every later
	 * column starts with one, so COMMON_SQL must end in a separator. The mid column is written as
	 * a literal and has no constant of its own.
	 */
	public  static final String CREATE_DBGIFT_TABLE = new StringBuilder()
													.append("CREATE TABLE ")
													.append(TABLE_DBGIFT)
													.append(" (")
													.append(COMMON_SQL)
													.append(COLUMN_GIFT_MSG_NAME+" varchar(120)")
													.append(","+COLUMN_GIFT_NAME+" varchar(100)")
													.append(","+COLUMN_REASON+ " TEXT")
													.append(",mid INTEGER")
													.append(","+COLUMN_EXPRESS_TYPE+" INTEGER")
													.append(","+COLUMN_EXPRESS_ID+" TEXT")
													.append(","+COLUMN_GIFT_STATUS+" INTEGER")
													.append(","+COLUMN_PICTURE_ID+" INTEGER")
													.append(")")
													.toString();
	
	/**
	 * 礼物消息
	 */
	private String giftMessage;
	/**
	 * 商品名称
	 */
	private String itemName;
	/**
	 * 原因
	 */
	private String reason;
	/**
	 * 订单状态
	 */
	private int status;
	/**
	 * 物流类型
	 */
	private int expressType;
	/**
	 * 图片ID
	 */
	private int pictureId;
	/**
	 * 商品Id
	 */
	private int itemId;
	/**
	 * 物流号
	 */
	private String expressId;
	
	public String getGiftMessage() {
		return giftMessage;
	}
	public void setGiftMessage(String giftMessage) {
		this.giftMessage = giftMessage;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getExpressType() {
		return expressType;
	}
	public void setExpressType(int expressType) {
		this.expressType = expressType;
	}
	public int getPictureId() {
		return pictureId;
	}
	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getExpressId() {
		return expressId;
	}
	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}
	
	
	
	
}
