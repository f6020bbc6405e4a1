/*
 * Holds one level-up rule, made of an action, the rule text and a description, read from a server
 * JSON object by fillThis.
 */
package com.solralix.venus.entity;

import com.solralix.utils.dLog;

import java.io.Serializable;

import org.json.JSONObject;

public class LevelUpRule implements Serializable {

	/**
	 * 升级规则
	 */
	private static final long serialVersionUID = -9042546425014573230L;
	private String action;
	private String rule;
	private String descrp;
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getDescrp() {
		return descrp;
	}
	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}
	public void fillThis(JSONObject levelUpDescrpObject) {
		// A null object is logged and leaves all three fields unchanged, so they stay null on a
		// new instance.
		if(levelUpDescrpObject == null)
		{
			dLog.e("json error", "levelUpDescrpObject null");
			return;
		}
		descrp = levelUpDescrpObject.optString("descrp");
		rule = levelUpDescrpObject.optString("rule");
		action = levelUpDescrpObject.optString("action");
	}
	
	
	
	
}
