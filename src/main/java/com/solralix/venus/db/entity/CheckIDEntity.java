package com.solralix.venus.db.entity;

/**
 * Admin flag per user: id is the user id (column UID), value the flag (column VALUE).
 */
public class CheckIDEntity {

	public static final String DATABASE_TABLE = "check_id_table";
	public static final String UID = "uid";
	public static final String VALUE = "value";

	/**
	 * The uid column has the same type as in DBData.COMMON_SQL. _id is the row key, not the user
	 * id that getId returns.
	 */
	public static final String CREATE_CHECK_ID_TABLE = "CREATE TABLE " + DATABASE_TABLE
			+ " (_id INTEGER PRIMARY KEY," + UID + " varchar(15)," + VALUE + " INTEGER)";

	private String id;
	private int value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
