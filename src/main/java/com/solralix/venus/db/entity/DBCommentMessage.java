package com.solralix.venus.db.entity;

import com.solralix.venus.entity.SimpleUser;

/**
 * Comment-message row; the table is COMMON_SQL columns from DBData followed by the columns listed
 * here.
 */
public class DBCommentMessage extends DBData {
	public static final String TABLE_DBCOMMENT_MESSAGE = "db_comment_message";
    public static final String COLUMN_LUID = "luid";
    public static final String COLUMN_STATUS ="status"; 
    public static final String COLUMN_IMG_URL ="image_url"; 
    public static final String COLUMN_CONTENT ="content"; 
    public static final String COLUMN_VENUS_INTRO = "venus_intro";
    public static final String COLUMN_VID = "vid";
	public static final String COLUMN_MYCONTENT="my_content";
	
	//@formatter:off
    public static final String CREATE_COMMENT_TABLE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_DBCOMMENT_MESSAGE)
            .append(" (")
            .append(COMMON_SQL)
            .append(COLUMN_LUID+" varchar(15)")
            .append(","+COLUMN_STATUS+" SMALLINT")
            .append(",mid INTEGER")
            .append(","+COLUMN_VENUS_INTRO+" TEXT")
            .append(","+COLUMN_CONTENT+" TEXT")
            .append(","+COLUMN_VID+" INTEGER")
            .append(","+COLUMN_MYCONTENT+" TEXT")
            .append(","+COLUMN_IMG_URL+" TEXT")
            .append(");")
            .toString();
    //@formatter:on
    
    private int mid;
    /**
     * userInfo has no column of its own; only the luid column is stored.
     */
    private SimpleUser userInfo;
    private String content;
    private int vid;
    /**
     * venusImageUrl is stored in the COLUMN_IMG_URL column, "image_url".
     */
    private String venusImageUrl;
    private String venusIntro;
    private String myContent;
    private int status;
	
    
	/**
	 * @return the mid
	 */
	public int getMid() {
		return mid;
	}
	/**
	 * @param mid the mid to set
	 */
	public void setMid(int mid) {
		this.mid = mid;
	}
	/**
	 * @return the userInfo
	 */
	public SimpleUser getUserInfo() {
		return userInfo;
	}
	/**
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(SimpleUser userInfo) {
		this.userInfo = userInfo;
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
	 * @return the vid
	 */
	public int getVid() {
		return vid;
	}
	/**
	 * @param vid the vid to set
	 */
	public void setVid(int vid) {
		this.vid = vid;
	}
	/**
	 * @return the venusImageUrl
	 */
	public String getVenusImageUrl() {
		return venusImageUrl;
	}
	/**
	 * @param venusImageUrl the venusImageUrl to set
	 */
	public void setVenusImageUrl(String venusImageUrl) {
		this.venusImageUrl = venusImageUrl;
	}
	/**
	 * @return the venusIntro
	 */
	public String getVenusIntro() {
		return venusIntro;
	}
	/**
	 * @param venusIntro the venusIntro to set
	 */
	public void setVenusIntro(String venusIntro) {
		this.venusIntro = venusIntro;
	}
	/**
	 * @return the myContent
	 */
	public String getMyContent() {
		return myContent;
	}
	/**
	 * @param myContent the myContent to set
	 */
	public void setMyContent(String myContent) {
		this.myContent = myContent;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
    
    
}
