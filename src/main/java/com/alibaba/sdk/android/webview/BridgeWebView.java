/*
 * A WebView that turns on JavaScript, DOM storage, file access and an app cache when it is built,
 * and adds a fixed tag to the user agent. Script objects go into a private name-to-object map
 * instead of the WebView, and both loadUrl overloads drop javascript: URLs that do not start with
 * window.HavanaBridge.
 */
package com.alibaba.sdk.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.sdk.android.ConfigManager;
import com.alibaba.sdk.android.system.a_2;
import com.alibaba.sdk.android.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 支持hybrid的WebView。
 */
public class BridgeWebView extends WebView {

  /**
   * The leading space keeps the tag apart from the platform's default agent string.
   */
  private static final String USER_AGENT_SUFFIX =
      " WindVane tae_sdk_" + ConfigManager.SDK_INTERNAL_VERSION;

  private Map<String, Object> bridgeObjects = new HashMap<String, Object>();

  public BridgeWebView(Context context) {
    super(context);
    initSettings();
  }

  public BridgeWebView(Context context, AttributeSet attr) {
    super(context, attr);
    initSettings();
  }

  private void initSettings() {
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSavePassword(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAppCachePath(a_2.d.getAndroidContext().getDir("cache", 0).getPath());
    webSettings.setAllowFileAccess(true);
    webSettings.setAppCacheEnabled(true);
    // The cache mode is chosen once, at construction; if connectivity changes later, the mode
    // stays as it was.
    if (CommonUtils.isNetworkAvailable()) {
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    webSettings.setBuiltInZoomControls(false);

    String agent = webSettings.getUserAgentString();
    agent += USER_AGENT_SUFFIX;
    webSettings.setUserAgentString(agent);
  }

  /**
   * Null is rejected. A javascript: URL passes only with the window.HavanaBridge prefix, so
   * "javascript:alert(1)" is dropped, while any non-javascript URL passes.
   */
  private static boolean isUrlAllowed(String urlPrefix) {
    if (urlPrefix == null) {
      return false;
    } else if (urlPrefix.startsWith("javascript:")) {
      // only the bridge's own scripts may be run
      return urlPrefix.startsWith("javascript:window.HavanaBridge");
    }
    return true;
  }

  /**
   * A second object under the same name replaces the first.
   */
  final public void addBridgeObject(String name, Object object) {
    bridgeObjects.put(name, object);
  }

  /**
   * Being final and empty, this gives neither callers nor subclasses a way to register an
   * interface with the WebView.
   */
  @Override
  final public void addJavascriptInterface(Object object, String name) {
    // do nothing, make this function final
  }


  public Object getBridgeObj(String name) {
    return this.bridgeObjects.get(name);
  }

  @Override
  public void loadUrl(String url) {
    // Rejected URLs are dropped silently, with no error or callback.
    if (isUrlAllowed(url)) {
      super.loadUrl(url);
    }
  }

  @Override
  public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
    if (isUrlAllowed(url)) {
      super.loadUrl(url, additionalHttpHeaders);
    }
  }
}
