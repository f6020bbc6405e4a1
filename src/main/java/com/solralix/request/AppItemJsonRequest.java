/*
 * Parses an app list response. The base fields come from parseBaseConstructure, then each object
 * in the attachment's "applications" array becomes an AppItem.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.AppItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppItemJsonRequest extends BaseJsonRequest  implements Serializable{
	/**
	 * Fixed serial id, so serialized instances stay compatible as long as the fields do.
	 */
	private static final long serialVersionUID = -1279601903371221961L;

	private ArrayList<AppItem> appItems;
	
	public void setAppItems(ArrayList<AppItem> appItems) {
		this.appItems = appItems;
	}


	public ArrayList<AppItem> getAppItems(){
		return appItems;
	}
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		// With no attachment object, appItems keeps its earlier value, which is null if it was
		// never set.
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
		}else{
			fillAppItem();
		}
		
	}
	
	public void fillAppItem(){
		// Always starts a new list, so the result is empty rather than null when "applications" is
		// missing. Non-object entries are skipped.
		appItems = new ArrayList<AppItem>();
		JSONArray applications = availableJsonObject.optJSONArray("applications");
		if(applications!=null&&applications.length()>0){
			for (int i = 0; i < applications.length(); i++) {
				JSONObject appJsonObject = applications.optJSONObject(i);
				if(appJsonObject!=null){
					AppItem appItem = new AppItem();
					appItem.setDescrp(appJsonObject.optString("descrp"));
					// JSON keys differ from the setters: "preName" feeds pname and "url" feeds
					// headface. Missing keys yield "" or 0 through the opt getters.
					appItem.setPname(appJsonObject.optString("preName"));
					appItem.setPackageName(appJsonObject.optString("packageName"));
					appItem.setInstall(appJsonObject.optInt("isInstalled"));
					appItem.setFollowCount(appJsonObject.optInt("followCount"));
					appItem.setDownloadUrl(appJsonObject.optString("downloadUrl"));
					appItem.setId(appJsonObject.optInt("id"));
					appItem.setName(appJsonObject.optString("name"));
					appItem.setAppstoreUrl(appJsonObject.optString("appStoreUrl"));
					appItem.setHeadface(appJsonObject.optString("url"));
					appItems.add(appItem);
				}
			}
		}
	}

}
