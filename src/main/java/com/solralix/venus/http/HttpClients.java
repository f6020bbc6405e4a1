/*
 * Wraps one URL in a reusable GET and POST pair and runs them through Apache HttpClient, keeping
 * the last response for later reading. A caller builds the object with a URL, calls one
 * openConnection variant (plain GET, GET with a User-Agent, ranged GET, form POST or file POST),
 * then reads getResponseCode, getDownloadLength or getInputStream from the stored response. Each
 * variant builds a fresh client with 30-second timeouts and an optional proxy from Constants and
 * stores it in the static mHc, so every instance shares the client created last. disConnect shuts
 * that shared client's connection manager down.
 */
package com.solralix.venus.http;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClients {
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout in every
	 * openConnection variant.
	 */
	private static int timeOut = 30000;// 超时时间
	/**
	 * Static, so an openConnection call on any instance replaces it and disConnect acts on
	 * whichever client was created last.
	 */
	private static HttpClient mHc;
	/**
	 * Set by the request methods; getResponseCode, getDownloadLength, getDownloadUrl and
	 * getInputStream all read from it.
	 */
	private HttpResponse mResponse;
	private URI mUri;
	File file = null; // 下载的文件
	public static long downloadSize;
	BufferedInputStream bis;
	FileOutputStream fos;
	int downIndex; // 临时下载位置

	/**
	 * Puts the same URI on both requests and mUri; a malformed value is only printed, leaving mUri
	 * null and the requests without a URI. The mPost and mGet initializers run before this body
	 * even though they are declared below it.
	 */
	public HttpClients(String value, Context c) {
		try {
			mPost.setURI(new URI(value));
			mGet.setURI(new URI(value));
			mUri = new URI(value);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void setDownloadSize(int size) {
		downloadSize = size;
	}

	private HttpPost mPost = new HttpPost();
	private HttpGet mGet = new HttpGet();

	public boolean openConnection() {
		boolean result = true;
		
		// 创建请求配置参数
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// 让Nagle算法失效以降低消息延迟
		HttpConnectionParams.setTcpNoDelay(params, true);
		// 设置请求参数
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// 设置代理
		if (Constants.mHasProxy) {
			HttpHost proxy = new HttpHost(Constants.mProxyHost,
					Constants.mProxyPort, "http");
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// 注册HTTP Scheme
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Only plain http on port 80 is registered with this thread-safe manager.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		mHc = new DefaultHttpClient(cm, params);
		try {
			mHc.getConnectionManager().closeExpiredConnections();
			mGet.addHeader("Accept-Encoding", "gzip, deflate");
			// True means only that execute returned; an error status such as 404 still yields
			// true, so callers check getResponseCode.
			mResponse = mHc.execute(mGet);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean openConnection(String faketag, boolean is) {
		boolean result = true;
		// 创建请求配置参数
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// 让Nagle算法失效以降低消息延迟
		HttpConnectionParams.setTcpNoDelay(params, true);
		// 设置请求参数
		ConnManagerParams.setMaxTotalConnections(params, 100);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// 设置代理
		if (Constants.mHasProxy) {
			HttpHost proxy = new HttpHost(Constants.mProxyHost,
					Constants.mProxyPort, "http");
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// 注册HTTP Scheme
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		mHc = new DefaultHttpClient(cm, params);
		try {
			mHc.getConnectionManager().closeExpiredConnections();
			// Sends the given string as the User-Agent header; unlike the plain variant it asks
			// for no compressed encoding.
			mGet.addHeader("User-Agent", faketag);
			mResponse = mHc.execute(mGet);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 下载链接 */
	public boolean openConnectionDown(String Range) {
		// Returns true whenever execute returns, whatever the status; a server that ignores the
		// range answers 200 rather than 206, which only getResponseCode reveals.
		boolean b = false;
		// 创建请求配置参数
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// 设置代理
		if (Constants.mHasProxy) {
			HttpHost proxy = new HttpHost(Constants.mProxyHost,
					Constants.mProxyPort, "http");
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

		}
		// Uses the default connection manager and schemes rather than the thread-safe one the
		// other GET variants build.
		mHc = new DefaultHttpClient(params);
		
		// setHeader replaces any earlier Range, so repeated calls on one instance send only the
		// latest value.
		mGet.setHeader("Range", Range);
		try {
			mResponse=mHc.execute(mGet);
			b=true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Posts values as a UTF-8 form body. Failures are only printed, leaving mResponse null.
	 */
	public void openConnection(String values) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		if (Constants.mHasProxy) {
			HttpHost proxy = new HttpHost(Constants.mProxyHost,
					Constants.mProxyPort, "http");
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		mHc = new DefaultHttpClient(httpParams);
		StringEntity entity = null;
		try {
			entity = new StringEntity(values, "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mPost.setEntity(entity);
		mPost.addHeader("Accept-Encoding", "gzip, deflate");
		// The body is expected in the key=value&... form that ServerStub.buildParams produces.
		mPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		mResponse = null;
		try {
			mResponse = mHc.execute(mPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the file's bytes as image/jpeg to the current URI over the same thread-safe setup as
	 * the GET variants; a failed execute leaves mResponse null, so isValid reports false.
	 */
	public void openConnection(File file) {
		// 创建请求配置参数
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		if (Constants.mHasProxy) {
			HttpHost proxy = new HttpHost(Constants.mProxyHost,
					Constants.mProxyPort, "http");
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// 注册HTTP Scheme
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		mHc = new DefaultHttpClient(cm, httpParams);
		FileEntity fileEntity = new FileEntity(file, "image/jpeg");
		mPost.setEntity(fileEntity);
		mResponse = null;
		try {
			mResponse = mHc.execute(mPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void postRequest(String values) {
	}

	/**
	 * Only the GET request is aborted; a POST in flight is not touched.
	 */
	public void abort() {
		try {
			if (mGet != null) {
				mGet.abort();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The boolean result of delete is ignored, so a failed delete is silent.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists())
			file.delete();
	}

	/**
	 * Reads the Location header of the stored response, as a redirect answer carries; returns null
	 * when there is no response.
	 */
	public String getDownloadUrl() {
		String url = null;
		if (null != mResponse) {
			url = mResponse.getFirstHeader("Location").getValue();
		}
		return url;
	}

	/**
	 * Returns -1 when no request has produced a response, so callers can tell that apart from any
	 * HTTP status.
	 */
	public int getResponseCode() {
		int code = -1;
		if (null != mResponse) {
			code = mResponse.getStatusLine().getStatusCode();
		}
		return code;
	}

	/**
	 * Returns the length of the content, as reported by the
	 * {@code Content-Length} response header, or 0 if the length is not
	 * known.
	 */
	public int getDownloadLength() {
		int length = 0;
		try {
			// A missing response or header throws inside the try and yields 0, as does a length
			// above Integer.MAX_VALUE, because parseInt fails on it.
			length = Integer.parseInt(mResponse.getFirstHeader("Content-Length").getValue());
		} catch (Exception ex) {
			length = 0;
		}
		return length;
	}

	public boolean isValid() {
		// Returns false when there is no response yet, meaning a failed or unexecuted request.
		return null != mResponse;
	}

	/**
	 * Wraps the body in a GZIPInputStream only when Content-Encoding equals gzip ignoring case;
	 * any other encoding comes back unwrapped. With no response this throws NullPointerException,
	 * which ServerStub's callers catch and turn into null. The caller owns the returned stream and
	 * closes it.
	 */
	public InputStream getInputStream() throws IllegalStateException,
			IOException {
		InputStream instream = mResponse.getEntity().getContent();
		Header contentEncoding = mResponse
				.getFirstHeader(HTTP.CONTENT_ENCODING);
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			return new GZIPInputStream(instream);
		}
		return instream;
	}

	public void closeInputStream(InputStream is) throws IOException {
		is.close();
	}

	public void disConnect() {
		if (null != mHc) {
			// Closes the connections of the shared static client, so any body still being read
			// from it must be finished first.
			mHc.getConnectionManager().shutdown();
		}
	}

	/**
	 * Parses path once and points mUri and both requests at it; on a malformed path all three keep
	 * their earlier URI.
	 */
	public void setURL(String path) {
		try {
			mUri = new URI(path);
			mPost.setURI(mUri);
			mGet.setURI(mUri);
		} catch (URISyntaxException ex) {
			ex.printStackTrace();
		}
	}

	public String getURIPath() {
		return mUri.toString();
	}

	public URI getURL() {
		return mUri;
	}

}
