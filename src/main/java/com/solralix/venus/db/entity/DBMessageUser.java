/*
 * Holds the name of the message user table, its column names and the CREATE TABLE statement built
 * from them; the class has no fields or methods.
 */
package com.solralix.venus.db.entity;

public class DBMessageUser {
	
	public static final String TABLE_DBUSER_MESSAGE = "db_message_user";
	/**
	 * Declared as INTEGER PRIMARY KEY, so SQLite fills it automatically when a row is inserted
	 * without a value.
	 */
	public static final String _ID = "_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HEADFACE = "headface";
    
    //@formatter:off
    public static final String CREATE_DBUSER_TABLE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_DBUSER_MESSAGE)
            .append(" (")
            .append(_ID + " INTEGER PRIMARY KEY")
            .append("," + COLUMN_UID+" VARCHAR(15)")
            .append("," + COLUMN_NAME +" VARCHAR(30)")
            .append(","+ COLUMN_HEADFACE + " TEXT")
            .append(");")
            .toString();
    //@formatter:on

}
