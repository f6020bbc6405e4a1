/*
 * Shows a web page in a WebView under a titled header, taking the URL, title and caller tag from
 * the fragment's arguments. The Bundle constructor reads these at once. onCreate reads them again
 * from getArguments while goToUrl is still null, so an instance built by the no-argument
 * constructor gets the same values. initView looks up the views and then calls initWebView, which
 * configures the WebView, starts loading and installs the page, chrome, download and key handlers.
 * When the caller tag matches the user-reward fragment, a bottom bar sends the current page URL
 * back to the calling activity as its result.
 */
package com.solralix.venus.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.fragment.BaseFragment;
import com.solralix.venus.fragment.UserRewardFragment;
import com.solralix.venus.utils.DialogMag;
import com.solralix.venus.utils.NetUtil;
import com.solralix.venus.utils.Utils;

@SuppressLint("ValidFragment")
public class UserWebFragment extends BaseFragment{
	private View view;
	private WebView webView;
	private ProgressBar progress;
	
	/**
	 * Bundle keys for the constructor arguments. RESULT_URL is the extra name under which the
	 * chosen URL is returned.
	 */
	public static String GOTOURL = "goToUrl";
	public static String TITLE = "title";
	public static String FRAGMENT = "fragment";
	public static String RESULT_URL = "result_url";
	private String goToUrl;
	private String title;
	private String fragment;
	private RelativeLayout mWebviewBottomView;
	private TextView mAddWebsite;
	
	public UserWebFragment() {
	}
	
	/**
	 * Expects the GOTOURL, TITLE and FRAGMENT keys. The no-argument constructor leaves fragment
	 * null, and initView then hides the bottom bar.
	 */
	public UserWebFragment(Bundle bundle) {
		setArguments(bundle);
		goToUrl = bundle.getString(GOTOURL);
		title = bundle.getString(TITLE);
		fragment = bundle.getString(FRAGMENT);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when the constructor did not fill the fields, and only if arguments were set.
		if (goToUrl == null && getArguments() != null) {
			goToUrl = getArguments().getString(GOTOURL);
			title = getArguments().getString(TITLE);
			fragment = getArguments().getString(FRAGMENT);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.userweb_fragment, null);
		
		initView();

		return view;
	}
	
	/**
	 * ---初始化界面---
	 */
	private void initView(){
		AQuery aQuery = new AQuery(view);
		webView = aQuery.id(R.id.web).getWebView();
		aQuery.id(R.id.title).text(title);
		progress = aQuery.id(R.id.progress).getProgressBar();
		mWebviewBottomView = (RelativeLayout) aQuery.id(R.id.webview_bottom).getView();
		mAddWebsite = aQuery.id(R.id.add_website).getTextView();
		
		// Calling equals on the constant means a null tag simply hides the bar.
		if (UserRewardFragment.USER_REWARD_FRAGMENT.equals(fragment)) {
			mWebviewBottomView.setVisibility(View.VISIBLE);
		}else {
			mWebviewBottomView.setVisibility(View.GONE);
		}
		
		initWebView();
		//添加网址
		mAddWebsite.setOnClickListener(clickListener);
		
		// Pops this screen off the back stack when there is an entry, and otherwise finishes the
		// activity.
		aQuery.id(R.id.back_image).visibility(View.VISIBLE).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				if (fManager.getBackStackEntryCount() > 0) {
					fManager.popBackStack();
				}else {
					getActivity().finish();
				}
			}
		});
	}

	private void initWebView() {
		Utils.initWebView(webView, getActivity());
		loadUrl();
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
		
	}
	/**
	 * 加载页面
	 */
    public void loadUrl(){
    	// Loads only when a network is available and the URL is non-empty. When offline, a toast
    	// is shown and nothing loads.
    	if (NetUtil.getInstance(getActivity().getApplicationContext()).checkNetwork()) {
			if (goToUrl != null && !goToUrl.equals("")) {
            	webView.loadUrl(goToUrl);
			}
		}else {
			DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.network_disable, Toast.LENGTH_SHORT);
		}
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Returns the WebView's current URL, after any in-page navigation, with RESULT_OK,
			// then closes the activity.
			Intent data = new Intent();
			data.putExtra(RESULT_URL, webView.getUrl());
			getActivity().setResult(Activity.RESULT_OK,data);
			getActivity().finish();
		}
	};
	
	/**
	 * 客户端
	 */
	private WebViewClient webclient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView. Returning true stops the WebView from
            // handling the URL itself.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	// The progress bar is hidden both when a page starts and when it finishes.
        	progress.setVisibility(View.GONE);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	progress.setVisibility(View.GONE);
        }
	};
	/**
	 * chrome客户端
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Shows a JavaScript alert as a dialog titled with the page title. OK confirms it and
			// Cancel cancels it. The dialog cannot be dismissed any other way, so one button
			// always settles the JsResult. Returning true tells the WebView the alert is handled.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			builder.setPositiveButton(
					SolralixFtuanApp.app.
					getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();
						}
					});
			builder.setNegativeButton(SolralixFtuanApp.app.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.cancel();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
			return true;
		}
	};
	
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved here; the URL is handed to an ACTION_VIEW intent for another
			// app to open.
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri contentUrl = Uri.parse(url);
			intent.setData(contentUrl);
			startActivity(intent);
		}
	};
	
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean res = false;
			// On key down, Back steps back through the WebView's history while it can. Otherwise
			// false lets the key reach the fragment's host, which can leave the screen.
			if(event.getAction() == KeyEvent.ACTION_DOWN  
				&&keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
				webView.goBack();
				res = true;
			}
			return res;
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops any page load still running once this fragment's view is torn down.
		webView.stopLoading();
	}
}
