/*
 * Builds a navigation tree from nested JSON. fillThis fills the item passed to it. For each entry
 * in children it creates a Navigation, sets its parent id to the item's id, and recurses, so one
 * call parses the whole tree.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Navigation implements Serializable {
	/**
	 * 
	 * 类名称：{@link Navigation.java}
	 * 
	 * 类描述：导航
	 */
	private static final long serialVersionUID = -155367755013742136L;
	private boolean hasChildNav;
	private String navId;
	private String navParentId;
	private String navDrun;
	private ArrayList<Navigation> childNavs = new ArrayList<Navigation>();
	public String getNavDrun() {
		return navDrun;
	}
	public void setNavDrun(String navDrun) {
		this.navDrun = navDrun;
	}
	public String getNavId() {
		return navId;
	}
	public void setNavId(String navId) {
		this.navId = navId;
	}
	public String getNavParentId() {
		return navParentId;
	}
	public void setNavParentId(String navParentId) {
		this.navParentId = navParentId;
	}
	public boolean isHasChildNav() {
		return hasChildNav;
	}
	public void setHasChildNav(boolean hasChildNav) {
		this.hasChildNav = hasChildNav;
	}

	
	public ArrayList<Navigation> getChildNavs() {
		return childNavs;
	}
	public void setChildNavs(ArrayList<Navigation> childNavs) {
		this.childNavs = childNavs;
	}
	/**
	 * item is the object that gets filled. The recursive call passes the child as both receiver
	 * and item.
	 */
	public void fillThis(JSONObject jsonObject, Navigation item) {
		if(jsonObject == null)
		{
			return;
		}
		// The numeric id is stored as a string, so a missing id becomes "0".
		item.setNavId(String.valueOf(jsonObject.optInt("id")));
		item.setNavDrun(jsonObject.optString("name"));
		JSONArray navArray = jsonObject.optJSONArray("children");
		// With no children, hasChildNav is false and childNavs keeps its earlier list, which is
		// empty on a new object.
		if(navArray == null || navArray.length() <= 0)
		{
			item.setHasChildNav(false);
		}else{
			item.setHasChildNav(true);
			ArrayList<Navigation> childNavigations = new ArrayList<Navigation>();
			for(int i = 0; i < navArray.length(); i++)
			{
				Navigation navChildItem = new Navigation();
				// The parent id is set before recursing because the child's own fillThis never
				// sets it.
				navChildItem.setNavParentId(item.getNavId());
				navChildItem.fillThis(navArray.optJSONObject(i), navChildItem);
				childNavigations.add(navChildItem);
			}
			item.setChildNavs(childNavigations);
		}
	}
}
