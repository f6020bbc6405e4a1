/*
 * Copies the app-wide settings from the init response into static fields read elsewhere: message
 * delays, analytics key, customer-service user, express and fashion level names, level-up rules
 * and help page data. When the response's address version differs from the stored one, it also
 * starts an asynchronous download of the region list. The download result goes to
 * AddressRunableRequest on a new thread. The static defaults hold until parse runs, and each parse
 * overwrites them.
 */
package com.solralix.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.preference.SharePreferenceUtils;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.LevelUpRule;
import com.solralix.venus.entity.SimpleUser;
import com.solralix.venus.http.Constants;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class InitReuest extends BaseJsonRequest {
	/**
	 * Defaults hold until a response arrives. parse then replaces both through optInt, which gives
	 * 0 for a missing key.
	 */
	public static int slowMessageDelay = 6000;
	public static int fastMessageDelay = 100000;
	public static SimpleUser hotLineUser;
	public static final int DEFAULT_EXPRESS_TYPE = 586;
	public static SparseArray<String> fashionLevelName = new SparseArray<String>();
	public static SparseArray<String> expressMap =  new SparseArray<String>();
	public static ArrayList<LevelUpRule> levelUpRules = new ArrayList<LevelUpRule>();//VIP等级每级升级规则
	public static HashMap<Integer, Integer> levelsMap = new HashMap<Integer, Integer>();//VIP等级对应的图标ID
	public static String ugcHelpUrl = "/ugc/help.html";
	/**
	 * Reads a resource during class initialisation, so SolralixFtuanApp.res must be ready before
	 * this class first loads.
	 */
	public static String ugcHelpTitle = SolralixFtuanApp.res.getString(R.string.how_get_cash);
	public static int ugcHelpMid = 0;
	static{
		levelsMap.put(1, R.drawable.leve1);
		levelsMap.put(2, R.drawable.level2);
		levelsMap.put(3, R.drawable.level3);
		levelsMap.put(4, R.drawable.level4);
		levelsMap.put(5, R.drawable.level5);
		levelsMap.put(6, R.drawable.level6);
		levelsMap.put(7, R.drawable.level7);
		levelsMap.put(8, R.drawable.levelz);
	}
	
	public static String androidTdc;
	
	@Override
	public void parse(JSONObject json) {
		// A null json skips the base parsing, and availableJsonObject keeps whatever value it
		// already held.
		if(json != null){
			parseBaseConstructure(json);
		}
		if(availableJsonObject != null){
			
			final int version = availableJsonObject.optInt("addressVersion");
			
			final int localVersion = SharePreferenceUtils.getAddressVersion();
			
			// The stored version is updated only once the region download returns data, so a failed
			// download is retried for the same version.
			if(version != localVersion){
				
                AQuery query = new AQuery(SolralixFtuanApp.app);
                
                // The request runs asynchronously, so parse returns before the callback. The
                // callback starts AddressRunableRequest on a new thread even when jarr is null.
                query.ajax(Constants.ALL_REGIONS_LIST_URL, JSONArray.class, new AjaxCallback<JSONArray>(){

					@Override
					public void callback(String url, JSONArray jarr,
							AjaxStatus status) {
						
						if(jarr != null){
							SharePreferenceUtils.setAddressVersion(version);
						}
						new Thread(new AddressRunableRequest(jarr)).start();
						
					}
                	
                });
				
			}

			slowMessageDelay = availableJsonObject.optInt("slowMessageDelay");
			fastMessageDelay = availableJsonObject.optInt("fastMessageDelay");
			
			String umengKey = availableJsonObject.optString("androidKey");
			// The key is applied only when present and different from the built-in
			// Constants.umengKey.
			if(!TextUtils.isEmpty(umengKey) && !umengKey.equals(Constants.umengKey)){
				Constants.dynamicUmengKey = umengKey;
				AnalyticsConfig.setAppkey(Constants.dynamicUmengKey);
			}
			
			
			JSONObject hotlineJson = availableJsonObject.optJSONObject("customServiceUser");
			// hotLineUser is replaced only when the response includes a customServiceUser object;
			// otherwise the previous one stays.
			if(hotlineJson != null){
				hotLineUser = new SimpleUser();
				SimpleUser.parseSampleUserInfo(hotLineUser, hotlineJson);
			}
			
			androidTdc = availableJsonObject.optString("androidTdc");
			
			JSONObject expressJson = availableJsonObject.optJSONObject("expressTypes");
			if(expressJson != null){
				// The map is rebuilt only when expressTypes is present. It is cleared, seeded with
				// DEFAULT_EXPRESS_TYPE and a fixed label, then filled, and a response key of 586
				// overwrites that label.
				expressMap.clear();
				expressMap.put(DEFAULT_EXPRESS_TYPE, "未知");
				Iterator<?> keys = expressJson.keys();
				while (keys != null && keys.hasNext()) {
					String key = (String) keys.next();
					// Keys must be decimal integers. Otherwise Integer.parseInt throws
					// NumberFormatException out of parse, and the later fields are not read.
					expressMap.put(Integer.parseInt(key), expressJson.optString(key));
				}
			}
			JSONObject levelJson = availableJsonObject.optJSONObject("fashionLevelName");
			if(levelJson != null){
				fashionLevelName.clear();
				Iterator<?> keys = levelJson.keys();
				while (keys != null && keys.hasNext()) {
					String key = (String) keys.next();
					fashionLevelName.put(Integer.parseInt(key), levelJson.optString(key));
				}
			}
			JSONArray levelUpDeacrpArray = availableJsonObject.optJSONArray("levelUpDescrp");
			if(levelUpDeacrpArray != null && levelUpDeacrpArray.length() > 0){
				// Old rules are cleared only when the new array has entries, so a missing or empty
				// array keeps the previous rules.
				levelUpRules.clear();
				for (int i = 0; i < levelUpDeacrpArray.length(); i++) {
					LevelUpRule levelUpRule = new LevelUpRule();
					JSONObject levelUpObject = levelUpDeacrpArray.optJSONObject(i);
					levelUpRule.fillThis(levelUpObject);
					levelUpRules.add(levelUpRule);
				}
			}
			// These three are overwritten every time, so a response without them replaces the
			// defaults with the optString and optInt fallback values.
			ugcHelpUrl = availableJsonObject.optString("ugcHelpUrl");
			ugcHelpMid = availableJsonObject.optInt("ugcHelpMid");
			ugcHelpTitle = availableJsonObject.optString("ugcHelpTitle");
		}
	}

}
