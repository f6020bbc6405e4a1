/*
 * Configures Android WebViews for a hybrid page container and adjusts the URLs they load. Both
 * setup methods enable JavaScript, plugins and an app cache. The one-argument version puts the
 * cache on mounted external storage or in the app cache directory. The context version uses a
 * web_appCache folder and picks the cache mode from connectivity. urlPattern adds user credentials
 * for one host family.
 */
package com.solralix.hybridh5.hybridtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import java.io.File;

public class WebUtils {

    public static final String EXTERNALFILEPATH = "ixingji";

    /**
     * The cache path comes from getBaseFilePath, which needs SolralixFtuanApp.app set when
     * external storage is not mounted.
     */
    public static void initWebView(WebView wb) {
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setAppCacheEnabled(true);
        wb.getSettings().setAppCachePath(getBaseFilePath());
        wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wb.getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView wb, Context context) {
        WebSettings set = wb.getSettings();
        set.setPluginState(WebSettings.PluginState.ON);
        set.setJavaScriptEnabled(true);
        set.setBlockNetworkImage(false);
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Offline, cached pages are served even if stale, and the network is used only when
        // nothing is cached.
        if (checkNetwork(context)) {
            set.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        }
        String appCacheDir = context.getCacheDir().getPath() + "/web_appCache";
        File appCache = new File(appCacheDir);
        // A failed mkdir is ignored, and the path is still handed to the settings.
        if (!appCache.exists()) {
            appCache.mkdir();
        }
        set.setAppCachePath(appCacheDir);
        set.setAllowFileAccess(true);
        set.setAppCacheEnabled(true);
    }

    public static String urlPattern(String url, String uid, String token) {

        String host = Uri.parse(url).getHost();
        // Only this exact host or its subdomains get credentials; a URL without a host is returned
        // unchanged.
        if (host != null && (host.equals("partner-web.example") || host.endsWith(".partner-web.example"))) {
            int registType = SolralixFtuanApp.user.hasRegist;
            try {
                // This applies only when hasRegist is 1. With an existing query, each parameter is
                // appended only if its name is absent, so "a?uid=5" gains only token and appid.
                // Values are not encoded.
                if (registType == 1) {
                    try {
                        if (url.contains("?")) {
                            if (!url.contains("uid=")) {
                                url = url + "&" + "uid=" + uid;
                            }
                            if (!url.contains("token=")) {
                                url = url + "&" + "token=" + token;
                            }
                            if (!url.contains("appid=")) {
                                url = url + "&" + "appid=" + Constants.PID;
                            }
                        } else {
                            url = url + "?" + "uid=" + uid + "&" + "token=" + token + "&" + "appid=" + Constants.PID;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
            }
        }
        return url;
    }


    private static String getBaseFilePath() {

        // The ixingji folder is not created here.
        return checkSDCard() ? Environment.getExternalStorageDirectory()
                .getPath() + File.separator + EXTERNALFILEPATH : SolralixFtuanApp.app.getCacheDir().getAbsolutePath();

    }

    private static boolean checkSDCard() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    private static boolean checkNetwork(Context context) {
        android.net.ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取代表联网状态的NetWorkInfo对象
        boolean available = false;
        if (manager.getActiveNetworkInfo() != null)
            available = manager.getActiveNetworkInfo().isAvailable();

        return available;
    }

    /**
     * The literal "null" check runs on untrimmed text, so " NULL" is not empty.
     */
    public static boolean IsEmptyOrNullString(String text) {
        return (text == null)
                || (text.trim().length() == 0)
                || text.equalsIgnoreCase("null");
    }

}
