/*
 * Shows a web page, either a commodity list or a commodity detail, inside a fragment. The URL,
 * title, optional share URL and type come from a Bundle: the constructor reads it, and onCreate
 * reads it from the arguments when the fragment was re-created through the no-arg constructor.
 * onCreateView sets the title and adds a share button only if a share URL exists. It then prepares
 * the base web view, attaches a JavaScript interface and loads the URL. URLs passed to
 * shouldOverrideUrlLoade load in this same view, and a progress view stays visible until loading
 * reaches 100.
 */
package com.solralix.hybridh5.hybridfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.solralix.hybridh5.hybrid.BaseWebFragment;
import com.solralix.hybridh5.hybridentity.AndroidHybridEntity;
import com.solralix.hybridh5.hybridshare.CommonShare;
import com.solralix.hybridh5.hybridtool.WebUtils;
import com.solralix.venus.R;

/**
 * taoobao 商品详情或者商品列表
 */
@SuppressLint("ValidFragment")
public class TaoBaoCommodityFragment extends BaseWebFragment {

    public static String GOTOURL = "goToUrl";
    public static String TITLE = "title";
    public static String TYPE = "type";
    public static String SHARE_URL = "shareUrl";
    /**
     * Expected values for the type field, which stays -1 when the bundle has no type entry.
     */
    public static final int TAOBAO_TYPE_COMMODITY_LIST = 101;
    public static final int TAOBAO_TYPE_COMMODITY_DETAIL = 102;
    private String goToUrl;
    private String title;
    private String shareUrl;
    private AQuery aQuery;
    private View view;
    private int type;

    public TaoBaoCommodityFragment() {

    }

    /**
     * The bundle is kept as the arguments, so a fragment that the system creates again through
     * the no-arg constructor reads it in onCreate.
     */
    public TaoBaoCommodityFragment(Bundle bundle) {
        setArguments(bundle);
        if (bundle != null) {
            this.goToUrl = bundle.getString(GOTOURL);
            shareUrl = bundle.getString(SHARE_URL);
            this.title = bundle.getString(TITLE);
            this.type = bundle.getInt(TYPE, -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null goToUrl marks an instance built without a bundle, so the saved arguments fill the
        // fields instead.
        if (goToUrl == null && getArguments() != null) {
            goToUrl = getArguments().getString(GOTOURL);
            shareUrl = getArguments().getString(SHARE_URL);
            title = getArguments().getString(TITLE);
            type = getArguments().getInt(TYPE, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.taobao_commodity_fragment, null);
        aQuery = new AQuery(view);
        aQuery.id(R.id.title).text(title);
        // With no share URL, the setting view keeps its layout visibility and gets no click
        // handler.
        if (!WebUtils.IsEmptyOrNullString(shareUrl)) {
            aQuery.id(R.id.setting_view).visibility(View.VISIBLE).text("分享").clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonShare.obtainShare(getActivity()).shareSystem("分享到",null,shareUrl,null);
                }
            });
        }

        // Runs before the next two calls because both use the base class's webView.
        initBaseWebView(view);
        setJavaScriptInterface(AndroidHybridEntity.obtain(getActivity(), webView));
        loadUrl(goToUrl);

        return view;

    }

    @Override
    public void shouldOverrideUrlLoade(WebView view, String url) {
        super.shouldOverrideUrlLoade(view, url);
        loadUrl(url);

    }

    @Override
    public void onPageLoadChanged(WebView view, int newProgress) {
        super.onPageLoadChanged(view, newProgress);

        // At 45 the progress view is shown, and at 100 it is hidden.
        if (newProgress < 100) {
            progress.setVisibility(View.VISIBLE);

        } else {
            progress.setVisibility(View.GONE);
        }

    }

}
