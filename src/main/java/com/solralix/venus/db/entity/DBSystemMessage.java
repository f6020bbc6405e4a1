package com.solralix.venus.db.entity;

/**
 * System-message row on top of DBData's COMMON_SQL columns.
 */
public class DBSystemMessage extends DBData {
	
	public static final String TABLE_DBSYSTEM_MESSAGE = "db_system_message";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_STATUS = "status";
	/**
	 * The note says this holds the login state for the feature, i.e. whether it was already
	 * submitted.
	 */
	public static final String COLUMN_VENUS_STATUS = "venus_status";      // 是否登陆木花的状态,从时候已经提交过
	public static final String COLUMN_TROOP_TYPE = "troop_type";
	public static final String COLUMN_AMOUNT = "amount";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IMG_URL = "image_url";
	public static final String COLUMN_ACTIVE_URL = "active_url";
	public static final String COLUMN_CONTENT = "content";
	/**
	 * The column name "sys_msg_type" is shared with DBRewardMessage.COLUMN_REWARD_TYPE.
	 */
	public static final String COLUMN_SYSMSG_TYPE="sys_msg_type";
	public static final String COLUMN_THEID="the_id";
	
	
	//消息类型
	public static final int  SYS_MSG_WORD=0;
	//url链接
	public static final int  SYS_URL=1;
	//时尚派对
	public static final int  SYS_MSG_TROOP=2;
	//专卖推广
	public static final int  SYS_MSG_SPECIAL=3;
	
	public static final int MSGSYS_TYPE_CHECK=120;
	public static final int MSGSYS_TYPE_UPGRADE=121;
	public static final int MSGSYS_TYPE_ACTIVE=122;
	public static final int MSGSYS_TYPE_SPECIAL=125;
	
	
	//@formatter:off
    public static final String CREATE_SYSTEM_MSG_TABLE = new StringBuilder().append("CREATE TABLE ")
            .append(TABLE_DBSYSTEM_MESSAGE).append(" (")
            .append(COMMON_SQL)
            .append(COLUMN_TITLE+" TEXT")
            .append(","+COLUMN_STATUS+" SMALLINT")
            .append(","+COLUMN_TYPE+" SMALLINT")
            .append(","+COLUMN_SYSMSG_TYPE+" SMALLINT")
            .append(","+COLUMN_VENUS_STATUS+" SMALLINT")
            .append(","+COLUMN_TROOP_TYPE+" SMALLINT")
            .append(","+COLUMN_AMOUNT+" SMALLINT")
            .append(","+COLUMN_ACTIVE_URL+" TEXT")
            .append(","+COLUMN_CONTENT+" TEXT")
            .append(","+COLUMN_THEID+" INTEGER")
            .append(","+COLUMN_IMG_URL+" TEXT")
            .append(");").toString();
    //@formatter:on
	private int sysType;
	private int type;
	private int status;
	private int venusStatus;
	private int troopType;
	private int amount;
	private String title;
	private String imageUrl;
	private String activeUrl;
	private String content;
	private int theId;
	
	
	
	
	
	/**
	 * @return the amount
	 */
	public int getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
	/**
	 * @return the troopType
	 */
	public int getTroopType() {
		return troopType;
	}
	/**
	 * @param troopType the troopType to set
	 */
	public void setTroopType(int troopType) {
		this.troopType = troopType;
	}
	/**
	 * @return the venusStatus
	 */
	public int getVenusStatus() {
		return venusStatus;
	}
	/**
	 * @param venusStatus the venusStatus to set
	 */
	public void setVenusStatus(int venusStatus) {
		this.venusStatus = venusStatus;
	}
	/**
	 * @return the sysType
	 */
	public int getSysType() {
		return sysType;
	}
	/**
	 * @param sysType the sysType to set
	 */
	public void setSysType(int sysType) {
		this.sysType = sysType;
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
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
	 * @return the activeUrl
	 */
	public String getActiveUrl() {
		return activeUrl;
	}
	/**
	 * @param activeUrl the activeUrl to set
	 */
	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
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
	/**
	 * @return the theId
	 */
	public int getTheId() {
		return theId;
	}
	/**
	 * @param theId the theId to set
	 */
	public void setTheId(int theId) {
		this.theId = theId;
	}
	

	
	
}
