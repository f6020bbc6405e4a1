package com.solralix.venus.entity;

import java.io.Serializable;

/**
 * Common part of SystemClassify and HotClassify, so both can go into one list of
 * SystemClassifyAdapter. icon is a picture id.
 */
public abstract class BaseClassify implements Serializable {

	private static final long serialVersionUID = -3920915563140236781L;

	/**
	 * Protected so the subclasses' fillThis can set the fields straight from JSON.
	 */
	protected int id;
	protected String name;
	/**
	 * A picture id, not a drawable resource id.
	 */
	protected int icon;
	/**
	 * Both times are read with optLong, so they are 0 when the key is absent.
	 */
	protected long createTime;
	protected long modifyTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
}
