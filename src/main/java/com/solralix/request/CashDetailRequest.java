/*
 * Builds a CashDetail from the attachment object when it carries cash data.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.CashDetail;

import org.json.JSONObject;

public class CashDetailRequest extends BaseJsonRequest {

	private CashDetail cashDetail;
	
	
	public CashDetail getCashDetail() {
		return cashDetail;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e(LOGTAG, "availableJsonObject is null!");
		}else{
			// A CashDetail is created only when the attachment has a "cash" object or a "cashLogs"
			// array. Otherwise getCashDetail returns null.
			if(availableJsonObject.optJSONObject("cash") == null && availableJsonObject.optJSONArray("cashLogs") == null){
				// nothing to fill
			}else{
				cashDetail = new CashDetail();
				cashDetail.fillCashDetail(availableJsonObject);
			}
			
		}
		
	}

}
