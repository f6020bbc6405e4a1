package com.solralix.venus.db.entity;

import com.solralix.venus.entity.SimpleUser;

/**
 * Message-list entry, one per conversation or category, picked out by type.
 */
public class DBMessage extends DBData {
	
	public static final String TABLE_DB_MESSAGE = "db_message";
	public static final String COLUMN_LUID = "luid";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_UNREAD_COUNT = "unread_count";
	
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_TOP ="top";
	
	
	/**
	 * Type codes skip 6; new codes should not take one that is already used.
	 */
	public static final int	MSG_TYPE_TROOP = 1;
	public static final int MSG_TYPE_LETTER = 2;
	public static final int MSG_TYPE_SYSTEM = 3;
	public static final int MSG_TYPE_UP = 4;
	public static final int MSG_TYPE_COMMENT = 5;
	public static final int MSG_TYPE_GIFT = 7;	
	public static final int MSG_TYPE_REWARD = 8;
	
	
	
	/**
	 * UN_TOP and TOP are the values stored in the top column.
	 */
	public static final int UN_TOP = 0;  //未置顶
	public static final int TOP = 1;     //置顶
	
	//@formatter:off
	public static final String CREATE_MESSAGE_TABLE = new StringBuilder().append("CREATE TABLE ").append(TABLE_DB_MESSAGE)
			.append(" (").append(COMMON_SQL).append(COLUMN_UNREAD_COUNT+" INTEGER").append(","+COLUMN_CONTENT+" INTEGER")
			.append(","+COLUMN_TITLE+" TEXT").append(","+COLUMN_LUID+" VARCHAR(15)")
			.append(","+COLUMN_TOP+" INTEGER")
			.append(","+COLUMN_TYPE+" INTEGER")
			.append(");").toString();
	//@formatter:on
	private SimpleUser toUser;
	private int type;
	private String title;
	private String content;
	private int unReadCount;
	private int top;
    
	
	
	
	/**
	 * @return the toUser
	 */
	public SimpleUser getToUser() {
		return toUser;
	}
	/**
	 * @param toUser the toUser to set
	 */
	public void setToUser(SimpleUser toUser) {
		this.toUser = toUser;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the unReadCount
	 */
	public int getUnReadCount() {
		return unReadCount;
	}
	/**
	 * @param unReadCount the unReadCount to set
	 */
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}
	/**
	 * @param top the top to set
	 */
	public void setTop(int top) {
		this.top = top;
	}

	
}
