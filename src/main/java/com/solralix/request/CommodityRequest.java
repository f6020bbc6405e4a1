/*
 * Fills one Commodity from the whole attachment object, or leaves it null when the attachment is
 * missing.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.Commodity;

import org.json.JSONObject;

public class CommodityRequest extends BaseJsonRequest{

	private Commodity commodity;
	
	
	public Commodity getCommodity() {
		return commodity;
	}


	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("CommodityRequest", "availableJsonObject is null");
		}else{
			commodity=new Commodity();
			commodity.fillThis(availableJsonObject);
		}
		
	}
}
