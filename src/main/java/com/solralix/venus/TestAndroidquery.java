/*
 * Test screen that fires one GET and one form POST through AQuery when their buttons are tapped.
 * Each parsed JSON reply is shown in its own result view, or a toast shows the status code on
 * failure. AQuery's cache directory is set to the app's base file path before the AQuery instance
 * is built, and both requests share that instance through the aq field. Replies are parsed by the
 * inner TestJsonData class, which reads a few fields from the object that its base class extracts.
 */
package com.solralix.venus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.entity.UserInfo;
import com.solralix.venus.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class TestAndroidquery extends Activity{
	AQuery aq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_androidquery);
		// Set before any ajax call so AQuery stores its cached files under the app's base file
		// path.
		AQUtility.setCacheDir(new File(Utils.getBaseFilePath(SolralixFtuanApp.app)));
		aq = new AQuery(this);
		aq.id(R.id.request).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				get();
			}
		});
		aq.id(R.id.post).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post();
			}
		});
		
		aq.ajax(new AjaxCallback<JSONObject>());
		aq.id(R.id.post).dataChanged();
	}

	private void get() {
		String url = "http://api.example/app/star/init.json?client=Android&pname=TestChannel&appid=24&pid=24&name=defaultname";
		aq.ajax(url, TestJsonData.class, -1,
				new AjaxCallback<TestAndroidquery.TestJsonData>() {
					@Override
					public void callback(String url,
							TestJsonData person, AjaxStatus status) {
						// A null result means the request or the parse failed, and the code in
						// status is shown in the toast instead.
						if (person != null) {
							aq.id(R.id.result).visibility(View.VISIBLE).text(person.getAvailableJsonObject().toString());
						} else {
							Toast.makeText(aq.getContext(),
									"Error:" + status.getCode()+"cache",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new TestJsonData());
	}
	private void post(){
		String url="http://api.example/app/istarline/pubsavesp.json";
		
		// Every value is sent as a string; time carries the current clock in epoch milliseconds as
		// decimal text.
		HashMap<String, String> params=new HashMap<>();
		params.put("appid", "129");
		params.put("uid", "9838709");
		params.put("token", "YOUR_TOKEN");
		params.put("sid", "674552");
		params.put("tags", "新闻");
		params.put("title", "hello");
		params.put("story", "hello world");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("type", "0");
		params.put("pmids", "");
		
		aq.ajax(url, params, TestJsonData.class,
				new AjaxCallback<TestJsonData>() {
					@Override
					public void callback(String url, TestJsonData object,
							AjaxStatus status) {
						if (object!=null) {
							aq.id(R.id.post_result).visibility(View.VISIBLE).text(object.getAvailableJsonObject().toString());
						} else {
							Toast.makeText(aq.getContext(),
									"Error:" + status.getCode()+"post error",
									Toast.LENGTH_LONG).show();
						}
					}
				
				}, new TestJsonData());
		aq.id(R.id.post_result).clicked(this, "click");
	}
	/**
	 * Result type for both requests; parse fills its fields from the object that
	 * parseBaseConstructure leaves in availableJsonObject.
	 */
	class TestJsonData extends BaseJsonRequest {
		String pid;
		int lgg;
		String picUrl;
		String audUrl;
		String token;
		UserInfo userinfo;

		@Override
		public void parse(JSONObject json) {
			parseBaseConstructure(json);// 转化该json数据
			// When the base parse yields no object, the fields keep their defaults (null strings,
			// lgg 0) and only an error is logged.
			if (availableJsonObject == null) {
				dLog.e("json error", "available json null");
				return;
			}
			// optString and optInt do not throw on missing keys: an absent key yields an empty
			// string or 0.
			pid = availableJsonObject.optString("pid");
			lgg = availableJsonObject.optInt("language");
			picUrl = availableJsonObject.optString("picPreUrl");
			audUrl = availableJsonObject.optString("audioPreUrl");
			token = availableJsonObject.optString("token");

		}

	}
}
