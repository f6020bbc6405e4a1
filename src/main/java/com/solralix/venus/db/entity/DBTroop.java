package com.solralix.venus.db.entity;

/**
 * Troop row built on DBData's COMMON_SQL columns; the create statement has no trailing semicolon.
 */
public class DBTroop extends DBData {
	public static final String TABLE_DBTROOP = "db_troop";
    public static final String COLUMN_TROOP_NAME = "troop_name";
    /**
     * COLUMN_INTRO maps to the column "troop_msg".
     */
    public static final String COLUMN_INTRO = "troop_msg";
    public static final String COLUMN_LOGO = "troop_logo";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_UNREADCOUNT ="unread_count"; 
    
    //@formatter:off
    public static final String CREATE_DBTROOP_TABLE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_DBTROOP)
            .append(" (")
            .append(COMMON_SQL)
            .append(COLUMN_TROOP_NAME+" varchar(30)")
            .append(",mid INTEGER")
            .append(","+COLUMN_INTRO+" TEXT")
            .append(","+COLUMN_LOGO+" TEXT")
            .append(","+COLUMN_TYPE+" INTEGER")
            .append(","+COLUMN_UNREADCOUNT+" INTEGER")
            .append(")")
            .toString();
    //@formatter:on
    private int tpid;
    private String name;
    private String intro;
    private int type;
    private String troopLogo;
    private int unreadCount;
	/**
	 * @return the troopLogo
	 */
	public String getTroopLogo() {
		return troopLogo;
	}
	/**
	 * @param troopLogo the troopLogo to set
	 */
	public void setTroopLogo(String troopLogo) {
		this.troopLogo = troopLogo;
	}
	/**
	 * @return the tpid
	 */
	public int getTpid() {
		return tpid;
	}
	/**
	 * @param tpid the tpid to set
	 */
	public void setTpid(int tpid) {
		this.tpid = tpid;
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
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the intro
	 */
	public String getIntro() {
		return intro;
	}
	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * @return the unreadCount
	 */
	public int getUnreadCount() {
		return unreadCount;
	}
	/**
	 * @param unreadCount the unreadCount to set
	 */
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
   
    
}
