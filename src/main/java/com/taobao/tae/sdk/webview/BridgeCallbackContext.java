/*
 * Holds the request id and WebView of one bridge call and reports its outcome back. The Result and
 * ResultCode overloads reduce to the String forms of success and onFailure. Those pass b_2.a a d
 * or e object built from this context and the string.
 */
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.util.j;

public class BridgeCallbackContext {
    public int requestId;
    public WebView webView;

    // Escapes backslashes so the text can be embedded in a JavaScript string
    static String access$2700(String s) {
        return s.replace("\\", "\\\\");
    }

    // Loads the given URL into the bridge's WebView if one is attached
    static void access$2800(BridgeCallbackContext context, String s) {
        if (context.webView != null) {
            context.webView.loadUrl(s);
        }
    }

    /**
     * Needs webView to be set and its context to be an Activity; otherwise the dereference or the
     * cast throws.
     */
    public Activity getActivity() {
        Activity activity = (Activity) this.webView.getContext();
        return activity;
    }

    public void success(Result<?> result) {
        success(j.a(result));
    }

    public void success(String paramString) {
        b_2.a(new d(this, paramString));
    }

    public void onFailure(Result<?> result) {
        onFailure(j.a(result));
    }

    public void onFailure(String paramString) {
        b_2.a(new e(this, paramString));
    }

    public void onFailure(ResultCode resultCode) {
        // Wraps the code in a Result so that it follows the same path as onFailure(Result).
        onFailure(Result.result(resultCode));
    }
}
