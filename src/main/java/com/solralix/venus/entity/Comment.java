/*
 * Serializable value object for one comment: its text, time, author and addressee, ids, laud flag
 * and up count. Each field is read and written only through plain getters and setters, and none of
 * them checks its argument.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

/**
 * 评论. pid is the parent comment id ("0" for a comment on the post itself); user and toUser are
 * never null, the parser fills them in place.
 */
public class Comment implements Serializable {

	/**
	 * Fixed so that serialized comments stay readable; changing it makes earlier serialized forms
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -7369010373524180334L;

	/**
	 * 评论帖子
	 */
	public static final int REPORT_COMMENT = 0;
	/**
	 * 回复评论
	 */
	public static final int REPLAY_COMMENT = 1;

	private String content;
	private long time;
	/**
	 * Created up front so that a fresh comment returns a non-null author. setUser still stores
	 * whatever it is given, including null.
	 */
	private SimpleUser user = new SimpleUser();
	private SimpleUser toUser = new SimpleUser();
	private String tid;
	private String cid;
	private String pid;
	/**
	 * Kept apart from upCount: setting one never changes the other, so callers must update both
	 * together.
	 */
	private boolean lauded;
	private int upCount;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public SimpleUser getUser() {
		return user;
	}

	public void setUser(SimpleUser user) {
		this.user = user;
	}

	public SimpleUser getToUser() {
		return toUser;
	}

	public void setToUser(SimpleUser toUser) {
		this.toUser = toUser;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isLauded() {
		return lauded;
	}

	public void setLauded(boolean lauded) {
		this.lauded = lauded;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}
}
