/*
 * Reports the active network type through ConnectivityManager and TelephonyManager, and builds
 * request URLs that carry uid, token, app id and a random _r value. A lazily created singleton
 * keeps the first Context passed to getInstance. isWifi and is3G classify the string returned by
 * getNetState.
 */
package com.solralix.venus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.solralix.utils.dLog;
import com.solralix.venus.http.Constants;

import java.util.Random;

public class NetUtil
{
	private static NetUtil instance;
	
	private Context context;
	
	private NetUtil(Context context)
	{
		this.context = context;
	}
	
	public static boolean isWifi(Context ctx){
		String type = getInstance(ctx).getNetState();
		return type.equalsIgnoreCase("wifi") || type.equalsIgnoreCase("wi-fi");
	}
	
	public static boolean is3G(Context ctx){
		String type = getInstance(ctx).getNetState();
		return type.equalsIgnoreCase("3g");
	}
	
	public static NetUtil getInstance(Context context)
	{
		// Later calls ignore their context argument and reuse the instance built with the first
		// one.
		if (instance == null)
		{
			instance = new NetUtil(context);
		}
		return instance;
	}
	
	public boolean checkNetwork()
	{
		boolean flag = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null)
		{
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}

		return flag;

	}
	
	public String getNetwork()
	{
		String network = "";

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null)
		{
			network = connectivityManager.getActiveNetworkInfo().getTypeName();
		}

		return network;

	}

	/**
	 * Returns "none" with no active network and "2g" or "3g" for mobile networks. Otherwise it
	 * returns the ConnectivityManager type name, such as "WIFI", which isWifi matches
	 * case-insensitively.
	 */
	public String getNetState() {
		String mNetWorkType = "";
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan.getActiveNetworkInfo() == null)
		{
			mNetWorkType = "none";
		}
		else
		{
			String type = conMan.getActiveNetworkInfo().getTypeName();
			if (type != null && type.equalsIgnoreCase("mobile"))
			{
				// check mobile network
				TelephonyManager mTelephonyMgr = (TelephonyManager) context.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
				switch (mTelephonyMgr.getNetworkType())
				{
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						// 2G
						mNetWorkType = "2g";
						break;
					// Every mobile type not listed as 2G falls here, so is3G is true for all of
					// them.
					default:
						// 3G
						mNetWorkType = "3g";
						break;
				}
			}
			else
			{
				mNetWorkType = type;
			}
		}
		return mNetWorkType;
	}
	
	public static String urlPattern(String url, String uid, String token) {
		StringBuffer sb = new StringBuffer();
		if (!url.contains("?")) {
			sb.append(url)
			.append("?uid=" + uid + "&token=" + token)
			.append("&appid=").append(Constants.PID).append("&_r=").append(System.currentTimeMillis()+String.valueOf(new Random().nextInt(8999) + 1000));
		} else {
			// Keeps the URL up to and including "?", then rebuilds each parameter as name=value&
			// with the uid and token values replaced. For example, "a?uid=1&x=2" with uid "9"
			// becomes "a?uid=9&x=2" after the trailing "&" is removed. A token absent from the
			// query is not added.
			sb.append(url.subSequence(0, url.indexOf("?") + 1));

			// The query is split after the "?", so the first parameter is matched by name too.
			String[] params = url.substring(url.indexOf("?") + 1).split("&");
			boolean hasUid = false;
			boolean hasToken = false;
			for (int i = 0; i < params.length; i++) {
				String[] para = params[i].split("=");
				// A bare name such as "flag" gets an empty value and is written as "flag=".
				if(para.length == 1){
					String name = para[0];
					para = new String[]{name, ""};
				}
				
				if (para[0].equals("uid")) {
					para[1] = uid;
				}
				// Only the first uid and the first token are written; later parameters with those
				// names are dropped, though their values were replaced too.
				if (para[0].equals("token") && !hasToken) {
					para[1] = token;
				}

				if (para[0].equals("uid") || para[0].equals("token")) {
					if (para[0].equals("uid") && !hasUid) {
						sb.append(para[0]).append("=");
						// Empty values leave "name=" followed by the "&" separator.
						if (para[1] != null && !para[1].equals("")) {
							sb.append(para[1]);
						}
						sb.append("&");
					}
					if (para[0].equals("token") && !hasToken) {
						sb.append(para[0]).append("=");
						if (para[1] != null && !para[1].equals("")) {
							sb.append(para[1]);
						}
						sb.append("&");
					}
				} else {
					sb.append(para[0]).append("=");
					if (para[1] != null && !para[1].equals("")) {
						sb.append(para[1]);
					}
					sb.append("&");
				}
				if (para[0].equals("uid")) {
					hasUid = true;
				}
				if (para[0].equals("token")) {
					hasToken = true;
				}
			}
			if(sb.length()>0){
				// Drops the "&" written after the last parameter.
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		// _r is the current milliseconds followed by a number from 1000 to 9998, since
		// nextInt(8999) yields 0 to 8998.
		sb.append("&_r=").append(System.currentTimeMillis()+String.valueOf(new Random().nextInt(8999) + 1000));
		dLog.d("web_url", sb.toString());
		return sb.toString();
	}

}
