/*
 * Shows a general web page in a fragment. It takes its URL and title from a Bundle, sets up the
 * base WebView with an AndroidHybridEntity bridge, and keeps every followed link inside the same
 * view while the progress bar tracks loading.
 */
package com.solralix.hybridh5.hybridfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.solralix.hybridh5.hybrid.BaseWebFragment;
import com.solralix.hybridh5.hybridentity.AndroidHybridEntity;
import com.solralix.venus.R;

/**
 * 通用网页
 */
public class VenusWebFragment extends BaseWebFragment {

    public static String GOTOURL = "goToUrl";
    public static String TITLE = "title";

    private String goToUrl;
    private String title;
    private AQuery aQuery;
    private View view;

    public VenusWebFragment() {

    }

    /**
     * A null bundle, or the no-argument constructor, leaves goToUrl and title null.
     */
    public VenusWebFragment(Bundle bundle) {
        if (bundle != null) {
            this.goToUrl = bundle.getString(GOTOURL);
            this.title = bundle.getString(TITLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.venus_web, null);
        aQuery = new AQuery(view);
        aQuery.id(R.id.title).text(title);
        // initBaseWebView has to run first so that webView exists when the bridge is created
        // around it and when its key listener is cleared.
        initBaseWebView(view);
        setJavaScriptInterface(AndroidHybridEntity.obtain(getActivity(), webView));

        webView.setOnKeyListener(null);
        loadUrl(goToUrl);

        return view;
    }

    /**
     * Each intercepted URL is loaded again in this fragment's WebView rather than being handed
     * elsewhere.
     */
    @Override
    public void shouldOverrideUrlLoade(WebView webView, String url) {
        super.shouldOverrideUrlLoade(webView, url);
        loadUrl(url);

    }

    @Override
    public void onPageLoadChanged(WebView view, int newProgress) {
        super.onPageLoadChanged(view, newProgress);
        // The progress bar stays visible until loading reports 100, then is hidden.
        if (newProgress < 100) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }
}
