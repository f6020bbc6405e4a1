/*
 * An answer posted under a tag, with its author, time, praise state, title and two URL lists.
 * fillThis parses it from JSON and builds the author through SimpleUser.parseSampleUserInfo.
 */
package com.solralix.venus.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagAnswer implements Serializable{
	
	private static final long serialVersionUID = -733360601439752760L;
	public int id;
	public SimpleUser user;
	public long time;
	public boolean hasLauded;
	public int laudCount;
	public int troopId;
	public String title;
	/**
	 * Both lists are created with the object, and fillThis only appends to them, so filling the
	 * same instance twice duplicates every URL.
	 */
	public List<String> officalUrls = new ArrayList<String>();
	public List<String> urls = new ArrayList<String>();
	
	public void fillThis(JSONObject jsonObject)
	{
		id = jsonObject.optInt("id");
		time = jsonObject.optLong("createTime");
		int laudInt = jsonObject.optInt("hasLauded");
		if(laudInt==1){
			hasLauded=true;
		}else {
			hasLauded=false;
		}
		title = jsonObject.optString("title");
		laudCount = jsonObject.optInt("laudCount");
		troopId = jsonObject.optInt("tpid");
		user=new SimpleUser();
		JSONObject userJson=jsonObject.optJSONObject("userV3Model");
		// The author comes from the nested "userV3Model" object and is always a new SimpleUser.
		SimpleUser.parseSampleUserInfo(user, userJson);
		JSONArray jsonArray = jsonObject.optJSONArray("urls");
		if (jsonArray!=null&&jsonArray.length()>0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Empty strings are skipped, so the list keeps only entries with text. An element
				// that is not a string is converted by optString and is still added.
				if (!jsonArray.optString(i).equals("")) {
					urls.add(jsonArray.optString(i));
				}
			}
		}

		JSONArray jsonArrayofficalUrl = jsonObject.optJSONArray("officalUrl");
		if (jsonArrayofficalUrl!=null&&jsonArrayofficalUrl.length()>0) {
			for (int i = 0; i < jsonArrayofficalUrl.length(); i++) {
				if (!jsonArrayofficalUrl.optString(i).equals("")) {
					officalUrls.add(jsonArrayofficalUrl.optString(i));
				}
			}
		}

	}

}
