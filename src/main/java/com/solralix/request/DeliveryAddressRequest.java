/*
 * Turns the response's array of address objects into DeliveryAddress entries collected in
 * delAddressList. parse runs the inherited base parsing first, then fillThis walks the resulting
 * availableJsonArray. A null array is only logged, and the list stays as it was.
 */
package com.solralix.request;

import com.solralix.utils.dLog;
import com.solralix.venus.entity.DeliveryAddress;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeliveryAddressRequest extends BaseJsonArrayRequest{
	private ArrayList<DeliveryAddress> delAddressList = new ArrayList<DeliveryAddress>();
	
	public ArrayList<DeliveryAddress> getDelAddressList() {
		return delAddressList;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonArray == null){
			
			dLog.e("availableJsonArray", "availableJsonArray is null");
			
		}else{
			
			fillThis();
			
		}
	}
	
	/**
	 * Appends without clearing, so each call adds to earlier results. availableJsonArray must be
	 * non-null, which parse checks before calling this.
	 */
	public void fillThis(){
		
		for(int i=0;i<availableJsonArray.length();i++){
			
			JSONObject addressObject = availableJsonArray.optJSONObject(i);
			
			if(addressObject != null){
				
				DeliveryAddress address = new DeliveryAddress();
				// A missing or non-numeric id reads as optInt's 0, so the address id becomes the
				// string "0".
				address.setAddressId(String.valueOf(addressObject.optInt("id")));
				address.setName(addressObject.optString("name"));
				address.setTelNum(addressObject.optString("mobile"));
				address.setProvince(addressObject.optString("province"));
				address.setCity(addressObject.optString("city"));
				address.setCounty(addressObject.optString("county"));
				address.setAddressDetail(addressObject.optString("location"));
				// Only type 1 marks the default address; a missing type reads as 0 and gives
				// false.
				address.setDefault(addressObject.optInt("type") == 1 ? true : false);
				
				delAddressList.add(address);
			}
			
		}
	}
}
