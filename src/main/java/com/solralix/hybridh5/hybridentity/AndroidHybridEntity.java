/*
 * Exposes native actions to page JavaScript through one bridge method: the page passes a key, a
 * JSON string and an optional callback function source. callHandler hands a listener to
 * AndroidHybirdHelper, which runs it at once to pick an action from the HybridKey constants: a
 * dialog, a toast, a commodity page, a system share sheet or a partner commodity view. Results
 * that reach the listener's handleBack with the same key are sent back to the page by running the
 * callback inside the same WebView.
 */
package com.solralix.hybridh5.hybridentity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solralix.hybridh5.hybridfragment.TaoBaoCommodityFragment;
import com.solralix.hybridh5.hybridshare.CommonShare;
import com.solralix.hybridh5.hybridtool.AndroidHybirdHelper;
import com.solralix.hybridh5.hybridtool.WebUtils;
import com.solralix.partner.PartnerUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.StubActivity;
import com.solralix.venus.utils.DialogMag;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * @description 原生方法
 */

public class AndroidHybridEntity extends HybridObject {
    /**
     * Used for dialogs, for starting activities and, for the partner view, cast to Activity.
     */
    private Context mContext;
    private WebView mWebView;

    /**
     * Instances come only from obtain, so both fields are set before the page can call in.
     */
    private AndroidHybridEntity() {

    }

    public static AndroidHybridEntity obtain(Context context, WebView webView) {
        AndroidHybridEntity entity = new AndroidHybridEntity();
        entity.fillThis(context, webView);
        return entity;
    }

    private void fillThis(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * Called from page JavaScript with the key, the JSON payload and the callback source. An empty
     * or null key does nothing. A key that is not recognised still replaces the helper's stored
     * listener but runs no action.
     */
    @JavascriptInterface
    public void callHandler(final String injectKey, final String injectValue, final String injectCallBack) {

        if (!WebUtils.IsEmptyOrNullString(injectKey)) {

            AndroidHybirdHelper.doHybrid(new AndroidHybirdHelper.HybirdListener() {

                @Override
                public void hybrid() {
                    // The keys are compared with equals against the exact HybridKey literals. The
                    // actions run synchronously on the thread that called callHandler.
                    if (injectKey.equals(HybridKey.KEY_PERSENT_ALERT)) {
                        alert(injectValue);
                    } else if (injectKey.equals(HybridKey.KEY_PERSENT_TOAST)) {
                        toast(injectValue);
                    } else if (injectKey.equals(HybridKey.KEY_PERSENT_TAOBAO_COMMODITY_DETAIL)) {
                        openTaoBaoCommodityDetail(injectValue);
                    } else if (injectKey.equals(HybridKey.KEY_PERSENT_TAOBAO_COMMODITY_DETAIL_SHARE)) {
                        openCommShare(injectValue);
                    } else if (injectKey.equals(HybridKey.KEY_PERSENT_TAOBAO_COMMODITY_DETAIL_BAICHUAN)) {
                        openBaiChuanCommodityDetail(injectValue);
                    }
                }

                // This is reached through the listener stored in AndroidHybirdHelper. Only a
                // result whose key equals this call's key is forwarded, so a result for another
                // action is dropped.
                @Override
                public void handleBack(String key, String backJson) {
                    if (key.equals(injectKey)) {
                        androidSyntonyH5(injectCallBack, backJson);
                    }
                }
            });
        }
    }

    /**
     * The callback source and the value are pasted unescaped into a javascript: URL, so both must
     * be valid JavaScript expressions. For example, callback function(r){show(r)} and value
     * {"ok":1} give javascript:(function(r){show(r)})({"ok":1}). A null WebView or an empty
     * callback sends nothing.
     */
    private void androidSyntonyH5(String injectCallBack, String value) {
        if (null != mWebView && !WebUtils.IsEmptyOrNullString(injectCallBack)) {
            mWebView.loadUrl("javascript:(" + injectCallBack + ")(" + value + ")");
        }
    }

    /**
     * Expects JSON such as {"message":"Saved"}. optString yields an empty string when the field is
     * missing, so no dialog appears. Unparseable text throws, and the exception is caught with
     * nothing shown. The dialog's title comes from R.string.prompt and its button does nothing
     * beyond closing it.
     */
    private void alert(String message) {
        if (!WebUtils.IsEmptyOrNullString(message)) {
            try {
                JSONObject messageObject = new JSONObject(message);
                String proMessage = messageObject.optString("message");
                if (!WebUtils.IsEmptyOrNullString(proMessage)) {
                    DialogMag.buildEnsureDialog(mContext, SolralixFtuanApp.res.getString(R.string.prompt), proMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Same payload shape as alert, but the message is shown as a short toast on the application
     * context rather than on mContext.
     */
    private void toast(String message) {
        if (!WebUtils.IsEmptyOrNullString(message)) {
            try {
                JSONObject messageObject = new JSONObject(message);
                String proMessage = messageObject.optString("message");
                if (!WebUtils.IsEmptyOrNullString(proMessage)) {
                    Toast.makeText(SolralixFtuanApp.app, proMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
            }

        }
    }

    /**
     * @example : message : {url :url , shareUrl:shareUrl}
     */

    private void openTaoBaoCommodityDetail(String message) {
        // Missing url or shareUrl fields become empty strings rather than failing. The values
        // reach TaoBaoCommodityFragment only through the Bundle keys it declares.
        if (!WebUtils.IsEmptyOrNullString(message)) {
            try {
                JSONObject messageObject = new JSONObject(message);
                String proMessage = messageObject.optString("url");
                String shareUrl = messageObject.optString("shareUrl");
                Bundle bundle = new Bundle();
                bundle.putString(TaoBaoCommodityFragment.GOTOURL, proMessage);
                bundle.putString(TaoBaoCommodityFragment.SHARE_URL, shareUrl);
                bundle.putString(TaoBaoCommodityFragment.TITLE, "商品详情");
                bundle.putInt(TaoBaoCommodityFragment.TYPE, TaoBaoCommodityFragment.TAOBAO_TYPE_COMMODITY_DETAIL);
                openTargetFragment(mContext, bundle, TaoBaoCommodityFragment.class);

            } catch (Exception exception) {

            }
        }
    }

    /**
     * Only the payload's url is shared, as the share text. The share title and image path are
     * passed as null.
     */
    public void openCommShare(String message) {
        if (!WebUtils.IsEmptyOrNullString(message)) {
            try {
                JSONObject messageObject = new JSONObject(message);
                String popTitle = "分享到";
                String shareTitle = null;
                String shareContent = messageObject.optString("url");
                String sharImageFilePath = null;
                CommonShare.obtainShare(mContext).shareSystem(popTitle, shareTitle, shareContent, sharImageFilePath);
            } catch (Exception exception) {

            }
        }
    }

    /**
     * The taoke flag and openIid are passed on with a fixed 1 as the last argument. If mContext is
     * not an Activity, the cast throws and the exception is logged rather than propagated.
     */
    public void openBaiChuanCommodityDetail(String message) {
        if (!WebUtils.IsEmptyOrNullString(message)) {
            try {
                JSONObject messageObject = new JSONObject(message);
                if (messageObject != null) {
                    int taoke = messageObject.optInt("taoke");
                    String openId = messageObject.optString("openId");
                    String openIid = messageObject.optString("openIid");
                    int type = messageObject.optInt("type");
                    PartnerUtil.showCommodity(taoke,(Activity) mContext,openIid,1);
                }
            } catch (Exception exception) {
                dLog.e("showTaoKeItemDetail",exception.toString());
            }
        }
    }

    /**
     * Starts StubActivity with the arguments under "bundle" and the fragment class under
     * "fragment". A Class object is Serializable, so it can travel as an extra.
     */
    private void openTargetFragment(Context context, Bundle bundle, Serializable cls) {
        Intent intent = new Intent(context, StubActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("fragment", cls);
        context.startActivity(intent);
    }
}
