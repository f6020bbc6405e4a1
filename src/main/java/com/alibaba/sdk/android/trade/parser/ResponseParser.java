/*
 * Turns JSON response strings from trade endpoints into model objects. One method fills a
 * confirm-page response with its URL, error code, error message and success flag. The other
 * collects the paid order ids and the failed order ids into two lists. Both methods are static and
 * keep no state, and malformed JSON surfaces as an unchecked RuntimeException that wraps the
 * JSONException.
 */
package com.alibaba.sdk.android.trade.parser;

import com.alibaba.sdk.android.trade.model.H5ConfirmPageUrlResp;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回的字符串
 */
public final class ResponseParser {

	
	/**
	 * 解析H5确认页面URL的响应
	 */
	public static H5ConfirmPageUrlResp parseH5ConfirmPageUrl(String s){
		H5ConfirmPageUrlResp resp = new H5ConfirmPageUrlResp();
		
		try {
			JSONObject jsonObject = new JSONObject(s);
			resp.confirmPageURL = JSONUtils.optString(jsonObject, "confirmPageURL");
			resp.errorCode = JSONUtils.optString(jsonObject, "errorCode");
			resp.errorMsg = JSONUtils.optString(jsonObject, "errorMsg");
			// A missing or non-boolean "success" key reads as false, so an absent flag counts as
			// failure.
			resp.success = jsonObject.optBoolean("success", false);
			return resp;
			
		} catch (JSONException e) {
			// Wrapped as unchecked so callers need no try/catch; any input that is not a JSON
			// object ends here.
			throw new RuntimeException(e);
		}
		
	}

	/**
	 * 解析下单接口的返回。获取支付成功的订单列表和支付失败的订单列表。
	 */
	public static TradeResult parseTradeResult(String s){
		
		TradeResult resp = new TradeResult();
		
		try {
			JSONObject jsonObject = new JSONObject(s);
			
			JSONArray paySuccessOrdersArray = jsonObject.optJSONArray("paySuccessOrders");
			// If the key is absent or not an array, paySuccessOrders is not assigned here, so it
			// keeps whatever TradeResult starts with.
			if (paySuccessOrdersArray != null) {
				List<Long> list = new ArrayList<Long>(paySuccessOrdersArray.length());
				resp.paySuccessOrders = list;
				
				for (int i = 0, n = paySuccessOrdersArray.length(); i < n; i++) {
					// optLong yields 0 for an element it cannot read as a number, so [12, "x"]
					// becomes [12, 0], while a numeric string such as "12" becomes 12.
					list.add(paySuccessOrdersArray.optLong(i));
				}
			}
			
			JSONArray payFailedOrdersArray = jsonObject.optJSONArray("payFailedOrders");
			// Same handling as the success list: an absent key leaves payFailedOrders unassigned.
			if (payFailedOrdersArray != null) {
				List<Long> list = new ArrayList<Long>(payFailedOrdersArray.length());
				resp.payFailedOrders = list;
				
				for (int i = 0, n = payFailedOrdersArray.length(); i < n; i++) {
					list.add(payFailedOrdersArray.optLong(i));
				}
			}
			
			return resp;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
	}	
	
}
