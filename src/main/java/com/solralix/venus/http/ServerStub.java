/*
 * Builds query strings and form bodies carrying common client parameters, fetches JSON over HTTP
 * through HttpClients, and falls back to an on-device cache or a bundled asset when the server
 * gives nothing usable. buildURL, buildWeiboURL and buildParams produce the URL or POST body;
 * getJSON picks between postJSON and JSONRequest, which call getFromServer for a response stream.
 * JSONRequest stores each parsed reply through OfflineUtil keyed by its URL, and getFromLocal and
 * JSONLocalRequest read it back. All methods are static and keep no state of their own.
 */
package com.solralix.venus.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solralix.utils.OfflineUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerStub {

	/**
	 * 构造服务器请求url 调用
	 */
	public static String buildURL(HashMap<String, String> paras, String site) {
		StringBuilder sb = new StringBuilder();
		sb.append(site);
		// With no extra parameters the fixed client, pname and appid pairs end the URL with no
		// trailing ampersand, and lgg is added only when Constants.LANGUAGE is set.
		if (paras.isEmpty()) {
			if (site.indexOf("?") > 0) {
				sb.append("&client=Android");
			} else {
				sb.append("?client=Android");
			}
			sb.append("&pname=").append(Constants.PACKAGENAME);
			sb.append("&appid=").append(Constants.PID);
			if (null != Constants.LANGUAGE)
				sb.append("&").append("lgg=").append(Constants.LANGUAGE);
			return sb.toString();
		}
		if (site.indexOf("?") > 0) {
			sb.append("&client=Android&");
		} else {
			sb.append("?client=Android&");
		}

		sb.append("pname=").append(Constants.PACKAGENAME).append("&");
		sb.append("appid=").append(Constants.PID).append("&");
		if (null != Constants.LANGUAGE)
			sb.append("lgg=").append(Constants.LANGUAGE).append("&");
		// Each value is URL-encoded as UTF-8, so {"q":"a b"} becomes "q=a+b"; keys go in as given,
		// order follows HashMap iteration, and an ampersand goes only between pairs. A null value
		// makes encode throw, so the catch appends the text null.
		Iterator<Map.Entry<String, String>> iter = paras.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> para = iter.next();
			sb.append(para.getKey());
			sb.append("=");
			try {
				sb.append(URLEncoder.encode(para.getValue(), "utf-8"));
			} catch (Exception e) {
				sb.append(para.getValue());
			}
			if (iter.hasNext())
				sb.append("&");
		}
		return sb.toString();
	}

	/**
	 * 构造weibo的url
	 */
	public static String buildWeiboURL(HashMap<String, String> paras,
			String site) {
		StringBuilder sb = new StringBuilder();
		sb.append(site);
		// Adds none of the client parameters; with an empty map the result is just site plus a
		// question mark when site had none.
		if (site.indexOf("?") <= 0) {
			sb.append("?");
		}
		Iterator<Map.Entry<String, String>> iter = paras.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> para = iter.next();
			sb.append(para.getKey());
			sb.append("=");
			try {
				sb.append(URLEncoder.encode(para.getValue(), "utf-8"));
			} catch (Exception e) {
				sb.append(para.getValue());
			}
			if (iter.hasNext())
				sb.append("&");
		}
		return sb.toString();
	}

	/**
	 * 构造post请求参数
	 */
	public static String buildParams(HashMap<String, String> paras) {
		StringBuffer sb = new StringBuffer();
		sb.append("client=Android&");
		sb.append("pname=").append(Constants.PACKAGENAME).append("&");
		sb.append("appid=").append(Constants.PID).append("&");
		// Unlike buildURL, lgg is written even when Constants.LANGUAGE is null.
		sb.append("lgg=").append(Constants.LANGUAGE).append("&");
		Iterator<Map.Entry<String, String>> iter = paras.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> para = iter.next();
			sb.append(para.getKey());
			sb.append("=");
			try {
				String value = para.getValue();
				// Swaps each ASCII percent sign for the full-width one, so the server receives
				// that sign instead of %25; the bytes are then re-read as UTF-8, which leaves the
				// text unchanged when the platform charset is UTF-8.
				String val = new String(value.replace("%", "％").getBytes(),
						"utf-8");
				sb.append(URLEncoder.encode(val, "utf-8"));

			} catch (Exception e) {
				sb.append(para.getValue());
			}
			if (iter.hasNext())
				sb.append("&");
		}
		return sb.toString();
	}

	public static JSONObject JSONRequest(String url, Context context) {
		// Equivalent to passing tryLocal true.
		return JSONRequest(url, true, context);
	}

	public static JSONObject JSONRequest(String url, boolean tryLocal,
			Context context) {
		// Always passes fromServer true.
		return JSONRequest(url, true, tryLocal, context);
	}

	/**
	 * Server first, then the local cache if the server gave nothing usable. Only server data is
	 * written back to the cache.
	 */
	public static JSONObject JSONRequest(String url, boolean fromServer,
			boolean tryLocal, Context context) {
		InputStream is = null;
		if (fromServer) {
			is = ServerStub.getFromServer(url);
		}
		// A null stream from the server, as after a connection failure or a missing response,
		// falls through to the cache when tryLocal is set.
		if (is == null && tryLocal) {
			// 服务器获取失败时读取本地缓存
			is = ServerStub.getFromLocal(url, context);
		}
		JSONObject json = null;
		if (is != null) {
			byte[] data = Utils.read(is);
			String result = null;
			try {
				result = new String(data, "UTF-8");
				json = new JSONObject(result);
				// Runs only after the body parsed as JSON, and whenever fromServer is set,
				// including when the stream came from the cache after a server failure, in which
				// case the cached bytes are written back unchanged.
				if (fromServer) {
					OfflineUtil.saveFile(url, data, context);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The retry passes fromServer false, so it reads only the cache and cannot recurse
		// further; if the cache was already read above, it is read a second time.
		if (json == null && fromServer && tryLocal) {
			// 服务器数据无效时读取本地缓存
			json = JSONRequest(url, false, true, context);
		}
		return json;
	}

	public static JSONObject JSONLocalRequest(Context context, String url,
			String defaultFileName) {
		// Returns cached JSON when it parses, otherwise the named asset file.
		InputStream is = ServerStub.getFromLocal(url, context);
		JSONObject json = null;
		if (is != null) {
			byte[] data = Utils.read(is);
			String result = null;
			try {
				result = new String(data, "UTF-8");
				json = new JSONObject(result);
				return json;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 加载资源文件
		json = AssetJSONRequest(context.getAssets(), defaultFileName);
		return json;
	}

	public static JSONObject postJSON(String url, String param) {
		Log.i("postbody", param);
		// Posts param as the body without imei; returns null when no stream comes back or the
		// reply is not a JSON object.
		InputStream is = ServerStub.getFromServer(url, null, false, param);

		JSONObject json = null;
		if (is != null) {
			byte[] data = Utils.read(is);
			String result = null;
			try {
				result = new String(data, "UTF-8");
				Log.i("postbody", "result:" + result);
				json = new JSONObject(result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	public static InputStream getFromLocal(String url, Context context) {
		// Null when nothing is cached for url.
		byte[] data = OfflineUtil.loadFile(url, context);
		if (data == null) {
			return null;
		}
		return new ByteArrayInputStream(data);
	}

	public static JSONObject AssetJSONRequest(AssetManager asset, String fileN) {
		// Returns null when the asset cannot be loaded or is not valid JSON.
		byte[] data = OfflineUtil.loadAssetFile(asset, fileN);
		JSONObject json = null;
		if (data == null) {
			return null;
		}
		String result = null;
		try {
			result = new String(data, "UTF-8");
			json = new JSONObject(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static InputStream getFromServer(String url, Context context,
			boolean need) {
		return getFromServer(url, context, need, null);
	}

	/**
	 * @param need
	 *            是否添加imei
	 * @param postbody
	 *            如果为null 以get请求处理,否则以post处理
	 */
	public static InputStream getFromServer(String url, Context context,
			boolean need, String postbody) {
		InputStream result = null;
		try {
			dLog.d("url=", url);
			HttpClients mHc;
			// Appends "&imei=" directly, which expects url to already hold a query string such as
			// buildURL produces.
			if (need) {
				mHc = new HttpClients(url + "&imei=" + Constants.imei, context);
			} else {
				mHc = new HttpClients(url, context);
			}
			// A non-null postbody sends a form POST; null sends a GET that accepts gzip.
			if (postbody != null) {
				mHc.openConnection(postbody);
			} else {
				mHc.openConnection();
			}
			mHc.postRequest(null);
			try {
				// Statuses of 400 and above are only logged; the error body is still returned as
				// the stream.
				if (mHc.getResponseCode() >= 400)
					Log.d("url=", "server err:" + mHc.getResponseCode() + " " + url);
			} catch (Exception e) {
				return null;
			}

			// With no response getInputStream throws NullPointerException, caught below so the
			// method returns null. The client is not disconnected here; the caller reads and
			// closes the stream.
			result = mHc.getInputStream();
		} catch (Exception e) {
			System.out.println("getfromservererror=" + e.getMessage());
		}
		return result;
	}

	public static InputStream getFromServer(String url) {
		InputStream result = null;
		try {
			// Same GET as the four-argument form with need false, but with no Context.
			HttpClients mHc = new HttpClients(url, null);
			dLog.d("url=", url);
			mHc.openConnection();
			mHc.postRequest(null);
			try {
				if (mHc.getResponseCode() >= 400)
					Log.d("url=", "server err:" + mHc.getResponseCode() + " " + url);
			} catch (Exception e) {
				return null;
			}

			result = mHc.getInputStream();
		} catch (Exception e) {
			System.out.println("getfromservererror=" + e.getMessage());
		}
		return result;
	}

	/**
	 * Sends a GET with faketag as User-Agent and returns only the status, never reading the body:
	 * -1 when no response came back, 0 only if an exception escapes.
	 */
	public static int getFromServer(String faketag, String url) {
		HttpClients mHc;
		int code = 0;
		try {
			mHc = new HttpClients(url, null);
			dLog.d("url=", url);
			mHc.openConnection(faketag, true);
			try {
				code = mHc.getResponseCode();
				if (code >= 400)
					Log.d("url=", "server err:" + code + " " + url);
			} catch (Exception e) {
				return code;
			}
		} catch (Exception e) {
			System.out.println("getfromservererror=" + e.getMessage());
			return 0;
		}
		return code;
	}

	public static JSONObject getJSON(Boolean isPostRequest, String url,
			HashMap<String, String> paras, boolean tryServer,
			boolean tryLocalCache, Context context) {
		// A true isPostRequest posts buildParams(paras) to url as given and ignores both cache
		// flags; false builds a GET URL and passes the flags to JSONRequest. A null isPostRequest
		// throws NullPointerException on unboxing.
		return isPostRequest ? postJSON(url, buildParams(paras)) : ServerStub
				.JSONRequest(buildURL(paras, url), tryServer, tryLocalCache,
						context);
	}

}
