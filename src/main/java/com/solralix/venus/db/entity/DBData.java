package com.solralix.venus.db.entity;

import java.io.Serializable;

/**
 * Base of the message tables. COMMON_SQL holds the columns every table starts with and ends with a
 * comma, as the create statements go straight on with their own columns. id is the row's _id;
 * msgId is the id of the message on the server (some tables keep it in their own column).
 */
public abstract class DBData implements Serializable {

	private static final long serialVersionUID = 6052398715032451807L;

	/**
	 * The trailing comma lets a subclass write "CREATE TABLE t (" + COMMON_SQL + "x INTEGER)" and
	 * get a valid statement.
	 */
	public static final String COMMON_SQL = "_id INTEGER PRIMARY KEY,uid VARCHAR(15),time INTEGER,";

	private int id;
	/**
	 * The server's id, separate from id, which holds the local _id.
	 */
	private int msgId;
	private String uid;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
