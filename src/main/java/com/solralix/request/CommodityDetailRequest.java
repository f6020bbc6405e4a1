/*
 * Parses a list of CommodityDetail items from the attachment object. The mode given to the
 * constructor picks the array: GROUP_MODE reads "items" and SEARCH_MODE reads "result", while any
 * other mode, PURCHASE_MODE included, leaves the list null. Every item is sized as a square of
 * half the screen width less 28dp.
 */
package com.solralix.request;

import android.util.TypedValue;

import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.entity.CommodityDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityDetailRequest extends BaseJsonRequest {

	public static final int SEARCH_MODE=1;
	public static final int GROUP_MODE=2;
	public static final int PURCHASE_MODE=3;
	
	/**
	 * Null until parse finds the array that matches the mode.
	 */
	private ArrayList<CommodityDetail> list;
	
	public ArrayList<CommodityDetail> getList() {
		return list;
	}

	private int mode;
	
	public CommodityDetailRequest(int mode) {
		this.mode=mode;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if(availableJsonObject == null){
			dLog.e("CommodityDetailRequest", "availableJsonObject is null");
			return;
		}
		
		if(mode==GROUP_MODE){
			JSONArray array=availableJsonObject.optJSONArray("items");
			if(array!=null){
				list=new ArrayList<CommodityDetail>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.optJSONObject(i);
					CommodityDetail commodityDetail=new CommodityDetail();
					// On a 1080 px wide screen at density 3, 28dp is 84 px, so each side is (1080
					// - 84) / 2 = 498 px.
					commodityDetail.fillThis(object,(SolralixFtuanApp.screenwidth-dp2px(28))/2,(SolralixFtuanApp.screenwidth-dp2px(28))/2,"icon");
					list.add(commodityDetail);
				}
			}
		}else if(mode==SEARCH_MODE){
			JSONArray array=availableJsonObject.optJSONArray("result");
			if(array!=null){
				list=new ArrayList<CommodityDetail>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.optJSONObject(i);
					CommodityDetail commodityDetail=new CommodityDetail();
					commodityDetail.fillThis(object,(SolralixFtuanApp.screenwidth-dp2px(28))/2,(SolralixFtuanApp.screenwidth-dp2px(28))/2,"icon");
					list.add(commodityDetail);
				}
			}
		}
	}

	private int dp2px(int dip){
		// The cast drops the fraction, so a 10.5 px result becomes 10.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, SolralixFtuanApp.app.getResources().getDisplayMetrics());
	}
	
}
