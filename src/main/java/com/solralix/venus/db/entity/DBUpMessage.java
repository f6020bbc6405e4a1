/*
 * Describes one like reminder and the SQLite table that stores such reminders. The COLUMN
 * constants name the table's columns, and CREATE_UP_TABLE joins them into the CREATE TABLE
 * statement after the shared COMMON_SQL columns taken from DBData. The private fields, with their
 * getters and setters, carry one reminder's values. The MSGUP_TYPE constants are kind codes kept
 * beside the type field.
 */
package com.solralix.venus.db.entity;

import com.solralix.venus.entity.SimpleUser;

/**
 * 点赞提醒
 */
public class DBUpMessage extends DBData {
    /**
     * 点赞类型--基本信息页
     */
    public static final int MSGUP_TYPE_HOMEPAGE = 67;
    /**
     * 点赞类型--广场
     */
    public static final int MSGUP_TYPE_VENUS = 260;
    /**
     * 点赞类型--评论
     */
    public static final int MSGUP_TYPE_COMMENT = 11;
    /**
     * 点赞类型--答题
     */
    public static final int MSGUP_TYPE_QUESTION = 277;
	/**
	 * Table name used by CREATE_UP_TABLE; the COLUMN constants below name its columns.
	 */
	public static final String TABLE_DBUP_MESSAGE="db_up_message";
	public static final String COLUMN_TITLE="title";
	public static final String COLUMN_STATUS="status";
	public static final String COLUMN_TYPE="type";
	public static final String COLUMN_CONTENT="content";
	public static final String COLUMN_VID="vid";
	public static final String COLUMN_LAUDID="laudid";
	public static final String COLUMN_UPCOUNT="upcount";
	public static final String COLUMN_CID="cid";
	public static final String COLUMN_LUID="luid";
	/**
	 * Last column in CREATE_UP_TABLE, so its definition is the one that closes the statement.
	 */
	public static final String COLUMN_IMG_URL = "image_url";

	/**
	 * COMMON_SQL is joined straight before the title column with no separator added, so it needs
	 * to end in a comma. Each column after it ends with a comma except image_url, which closes the
	 * statement with ');'. A new column must go before image_url, or the closing bracket must move
	 * to it.
	 */
	public static final String CREATE_UP_TABLE=
			"CREATE TABLE "+
					TABLE_DBUP_MESSAGE+" ("+
					COMMON_SQL+
					COLUMN_TITLE+" TEXT,"+
					COLUMN_STATUS+" SMALLINT,"+
					COLUMN_TYPE+" SMALLINT,"+
					COLUMN_CONTENT+" TEXT,"+
					COLUMN_VID+" INTEGER,"+
					COLUMN_LAUDID+" INTEGER,"+
					COLUMN_UPCOUNT+" INTEGER,"+
					COLUMN_CID+" INTEGER,"+
					COLUMN_LUID+" varchar(15),"+
					COLUMN_IMG_URL + " TEXT);";
	
	/**
	 * 点亮的id
	 */
	private int laudid;
	/**
	 * 点亮者的用户信息
	 */
	private SimpleUser userInfo;
	/**
	 * 点亮类型
	 */
	private int type;
	/**
	 * 如果时点亮的时图片,存放图片的点亮数
	 */
	private int upCount;
	/**
	 * 图片url, 专门给成就提醒用的
	 */
	private String venusImageUrl;
	/**
	 * 查看点亮图片的id
	 */
	private int venusId;
	/**
	 * 如果是评论  ,存放评论id
	 */
	private String commentId;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * message里的TITLE
	 */
	private String title;
	/**
	 * A plain int with no column mapping in this class; getStatuts and setStatuts keep this
	 * spelling, so callers must use it as written.
	 */
	private int statuts;

	public int getLaudid() {
		return laudid;
	}
	public void setLaudid(int laudid) {
		this.laudid = laudid;
	}
	public SimpleUser getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(SimpleUser userInfo) {
		this.userInfo = userInfo;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUpCount() {
		return upCount;
	}
	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}
	public String getVenusImageUrl() {
		return venusImageUrl;
	}
	public void setVenusImageUrl(String venusImageUrl) {
		this.venusImageUrl = venusImageUrl;
	}
	public int getVenusId() {
		return venusId;
	}
	public void setVenusId(int venusId) {
		this.venusId = venusId;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getStatuts() {
		return statuts;
	}
	public void setStatuts(int statuts) {
		this.statuts = statuts;
	}
	
	

}
