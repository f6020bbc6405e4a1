package com.solralix.hybridh5.hybrid;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solralix.hybridh5.hybridentity.HybridObject;
import com.solralix.hybridh5.hybridtool.WebUtils;
import com.solralix.venus.R;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;

/**
 * Base of the hybrid web pages: sets up the WebView of the inflated layout (ids webView and
 * progress), hands link loads and load progress to the hooks below, and steps back through the
 * page history on the back key.
 */
public class BaseWebFragment extends BaseFragment {

	/** Name under which the native bridge is seen by page scripts. */
	private static final String JS_INTERFACE_NAME = "AndroidHybrid";

	protected WebView webView;
	protected ProgressBar progress;

	public BaseWebFragment() {
	}

	/**
	 * Needs the inflated layout; setJavaScriptInterface and loadUrl use the webView set here.
	 */
	protected void initBaseWebView(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		WebUtils.initWebView(webView, getActivity());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				shouldOverrideUrlLoade(view, url);
				// Always true: the WebView never follows a link itself, so a page loads only if
				// shouldOverrideUrlLoade loads it.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				onPageLoadChanged(view, newProgress);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down is consumed. With no page history this returns false, and the
				// back key goes on to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
	}

	@SuppressLint("AddJavascriptInterface")
	protected void setJavaScriptInterface(HybridObject object) {
		// Page scripts reach the object by this name once a page is loaded after this call.
		webView.addJavascriptInterface(object, JS_INTERFACE_NAME);
	}

	protected void loadUrl(String url) {
		// With no network nothing loads and a toast is shown; a null or empty url is skipped
		// without a message.
		if (NetUtil.getInstance(getActivity().getApplicationContext()).checkNetwork()) {
			if (url != null && !url.equals("")) {
				// Requires SolralixFtuanApp.user to be set; its id and token go into urlPattern.
				webView.loadUrl(WebUtils.urlPattern(url, SolralixFtuanApp.user.getId(),
						SolralixFtuanApp.user.getToken()));
			}
		} else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.network_disable, Toast.LENGTH_SHORT);
		}
	}

	/** Called for each link the page opens; the page is not loaded unless a subclass does it. */
	public void shouldOverrideUrlLoade(WebView view, String url) {
	}

	/** Called with the load progress of the page, 0 to 100. */
	public void onPageLoadChanged(WebView view, int newProgress) {
	}

}
