package com.solralix.venus.db.entity;

import com.solralix.venus.entity.SimpleUser;

/**
 * Private-letter row; me tells whose side sent the message, and type tells the content kind.
 */
public class DBLetter extends DBData {
	public static final String TABLE_DBLETTER = "db_letter";
    public static final String COLUMN_LUID = "luid";
    public static final String COLUMN_STATUS ="status"; 
    public static final String COLUMN_LETTER_CONTENT ="content"; 
    public static final String COLUMN_TYPE = "type";
    
    /**
     * 自己发出的消息
     */
    public static final int LETTET_ME = 1;
    /**
     * 对方发送的消息
     */
    public static final int LETTER_FRIEND = 0; 
    
    /**
     * 发送的消息内容为文字
     */
    public static final int CONTENT_TYPE_WORD = 101;
    
    /**
     * 发送的消息类型为音频
     */
    public static final int CONTENT_TYPE_AUDIO = 102;
    
    
    /**
     * COLUMN_ME is declared after the other columns, but the create statement below still uses it.
     */
    public static final String COLUMN_ME = "me";
    
	//@formatter:off
    public static final String CREATE_LETTER_TABLE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_DBLETTER)
            .append(" (")
            .append(COMMON_SQL)
            .append("content"+" text")
            .append(","+COLUMN_STATUS+" SMALLINT")
            .append(","+COLUMN_TYPE+" SMALLINT")
            .append(","+COLUMN_ME+" SMALLINT")
            .append(","+COLUMN_LUID+" varchar(15)")
            .append(");")
            .toString();
    //@formatter:on
    
    
    private int me;
    private String content;
    /**
     * userInfo is not stored itself; the table keeps only luid.
     */
    private SimpleUser userInfo;
    private int status;
    private int type;
    
	/**
	 * @return the me
	 */
	public int getMe() {
		return me;
	}
	/**
	 * @param me the me to set
	 */
	public void setMe(int me) {
		this.me = me;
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
}
