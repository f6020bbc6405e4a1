/*
 * Refreshes a shared static list of homepage insert items by running two chained AQuery requests:
 * run() empties the list, the topic request's callback starts the troop request, and the troop
 * callback shuffles the list. The troop request starts whatever the topic result or status, so the
 * two requests never overlap. run() returns once the first request is queued; the list is only
 * final after the troop callback has run.
 */
package com.solralix.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.HomepageInsertTopicRequest;
import com.solralix.request.HomepageInsertTroopRequest;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import java.util.ArrayList;
import java.util.Collections;

public class HomepageInsertDataThread implements Runnable{

	/**
	 * Static, so every instance and caller shares one list; run() clears it before any request
	 * starts.
	 */
	public static ArrayList<Object> homePageInsertObjects = new ArrayList<Object>();

	
	@Override
	public void run() {
		homePageInsertObjects.clear();
		getTopicList();
	}
	
	
	private void getTopicList(){
		AQuery topicQuery = new AQuery(SolralixFtuanApp.app);
		topicQuery.ajax(Constants.GETTOPIC_ONE_MONTH, HomepageInsertTopicRequest.class, new AjaxCallback<HomepageInsertTopicRequest>(){
			@Override
			public void callback(String url, HomepageInsertTopicRequest object,
					AjaxStatus status) {
				getTroopList();
			}
			
		}, new HomepageInsertTopicRequest());
	}
	
	private void getTroopList(){
		String url = Constants.BASE_URL +Constants.SEARCH_MAIN;
		AQuery troopQuery = new AQuery(SolralixFtuanApp.app);
		troopQuery.ajax(url, HomepageInsertTroopRequest.class, new AjaxCallback<HomepageInsertTroopRequest>(){
			@Override
			public void callback(String url, HomepageInsertTroopRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (homePageInsertObjects.size()>0) {
					Collections.shuffle(homePageInsertObjects);
				}
				dLog.i("TMD", "TMD size:"+homePageInsertObjects.size());
			}
			
		}, new HomepageInsertTroopRequest());
	}
	
}
