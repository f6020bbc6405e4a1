package com.solralix.venus.db.entity;

/**
 * A row of db_address: a province, city or district; pid is the id of the region it lies in (0 at
 * the top).
 */
public class DBAddress {

	private int id;
	private String name;
	/**
	 * 0 for a top-level region. A city's pid is its province's id and a district's pid is its
	 * city's id.
	 */
	private int pid;
	private String remark;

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

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
