/*
 * Parses only the base fields. It adds nothing to coinRecords, so getCoinRecords returns the list
 * created with the instance.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.CoinRecord;

import java.util.ArrayList;

import org.json.JSONObject;

public class CoinRecordRequest extends BaseJsonRequest {

	private ArrayList<CoinRecord>coinRecords= new ArrayList<CoinRecord>();
	
	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("json error", "available json null");
		}
	}

	public ArrayList<CoinRecord> getCoinRecords() {
		return coinRecords;
	}
	
}
