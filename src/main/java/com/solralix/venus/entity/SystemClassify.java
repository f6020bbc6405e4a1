/*
 * A system category that extends BaseClassify with level, class type, sort order, description,
 * parent id and show type. fillThis fills both the inherited fields and its own from one JSON
 * object.
 */
package com.solralix.venus.entity;

import org.json.JSONObject;

public class SystemClassify extends BaseClassify{

	
	private static final long serialVersionUID = 5310810779435119693L;
	
	private int level;
	private int classType;
	private int sort;
	private String descrp;
	private int parentId;
	private int showType;
	
	/**
	 * These overrides read and write the inherited fields id, createTime and modifyTime directly.
	 */
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public long getCreateTime() {
		return createTime;
	}

	@Override
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getDescrp() {
		return descrp;
	}

	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	@Override
	public long getModifyTime() {
		return modifyTime;
	}

	@Override
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Overwrites every field each time it is called, including the inherited name, id, icon and
	 * timestamps. Any key that is missing becomes 0 or the empty string, so a partial JSON object
	 * clears the values already set.
	 */
	public void fillThis(JSONObject jsonObject)
    {
    	name = jsonObject.optString("name");
    	id = jsonObject.optInt("id");
    	level = jsonObject.optInt("level");
    	createTime = jsonObject.optLong("createTime");
    	icon = jsonObject.optInt("icon");
    	classType = jsonObject.optInt("classType");
    	sort = jsonObject.optInt("sort");
    	descrp = jsonObject.optString("descrp");
    	parentId = jsonObject.optInt("parentId");
    	modifyTime = jsonObject.optLong("modifyTime");
    	showType = jsonObject.optInt("showType");
    }

}
