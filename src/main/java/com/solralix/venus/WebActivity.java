/*
 * Shows a page in a WebView with a title bar, a back button and a progress bar that is visible
 * while a page loads. The URL and title come from intent extras. Links starting with oauth are
 * handed to the system as a VIEW intent, and the activity closes. The back key walks the page
 * history before closing, and a result with reload 1 for REQUEST_CODE reloads the page.
 */
package com.solralix.venus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.venus.Analytics.AnalyticBaseActivity;
import com.solralix.venus.utils.NetUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends AnalyticBaseActivity {
	public static final int REQUEST_CODE = 100;
	WebView wb;
	String title = "";
	TextView mTitleView;
	/**
	 * Minutes per value of getUrlFix; it must not be 0, or the long division there throws
	 * ArithmeticException.
	 */
	public  static long refreshIntval = 5L;
	ProgressBar progress;
	WebViewClient wbClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the link; other URLs fall through to
			// the default handling.
			if (url.startsWith("oauth")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view,
				String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}
		@Override
		public void onPageStarted(WebView view,
				String url, Bitmap favicon) {
			System.out.println("page start:"+url);
			progress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	};

	private View backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.gift);
		title = getIntent().getStringExtra("title");
		backImage=findViewById(R.id.back_image);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleView=(TextView) findViewById(R.id.title);
		
		// A null or empty title extra falls back to the app name.
		if (TextUtils.isEmpty(title)) {
			mTitleView.setText(R.string.app_name);
		}else {
			mTitleView.setText(title);
		}
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress=(ProgressBar) findViewById(R.id.progress);
		wb = (WebView) findViewById(R.id.webview);
		wb.setTag(progress);
		wb.setWebViewClient(wbClient);
		wb.getSettings().setSupportZoom(true);
		wb.getSettings().setBuiltInZoomControls(true);
		// JavaScript is on so pages can call the JSObject bridge registered below under the name
		// JavascriptInterface, which exposes only its @JavascriptInterface methods.
		wb.getSettings().setJavaScriptEnabled(true);
		loadUrl(wb, getIntent().getStringExtra("url"));
		wb.addJavascriptInterface(new JSObject(), "JavascriptInterface");
	}
	private void loadUrl(WebView view, String url) {
		if (NetUtil.getInstance(getApplicationContext()).checkNetwork()) {
			String s = "";
			if (!url.startsWith("oauth") && !url.startsWith("http"))
				s = "http://";
			s += url;
			wb.loadUrl(s);
		}
	}
	/**
	 * Returns a query fragment that changes once every refreshIntval minutes: at 600000 ms,
	 * 600000/60000 = 10 minutes, and 10/5 = 2, giving &rand=2. It starts with &, so it belongs
	 * after an existing query.
	 */
	public static String getUrlFix(){
		long time = System.currentTimeMillis()/60000/refreshIntval;
		return "&rand="+time;
	}
	class JSObject{
		@JavascriptInterface
		public void jsMethod(){
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wb.removeAllViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it steps back in the WebView history when possible and closes
		// the activity only at the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wb.canGoBack()) {
				wb.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK&&requestCode==REQUEST_CODE&&data!=null) {
			int intExtra = data.getIntExtra("reload", -1);
			if (intExtra==1) {
				wb.reload();
			}
		}
	}

}
