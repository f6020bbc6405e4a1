/*
 * Public entry points for promotion pages, and both of them defer their work by handing a task and
 * an API name to CommonUtils.startInitWaitTask. showETicketDetail forwards its arguments unchanged
 * to an ETicketDetailTask. showPromotions first validates its input and adds a query parameter
 * chosen by type to the promotions URL. It then hands the builder to a ShowPromotionsTask, passing
 * no callback to the wait task.
 */
package com.alibaba.sdk.android.trade.promotion;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.PromotionService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.TradeConfigs;
import com.alibaba.sdk.android.util.CommonUtils;

public final class PromotionServiceImpl implements PromotionService {

    @Override
    public final void showETicketDetail(Activity activity, long jhsCdKey, TradeProcessCallback callback) {
        // 等待初始化完成后执行任务
        CommonUtils.startInitWaitTask(activity, callback,
                new ETicketDetailTask(this, activity, callback, jhsCdKey),
                "api_showETicketDetail");
    }

    @Override
    public final void showPromotions(Activity activity,
                               String type,
                               String identifier,
                               FailureCallback callback) {
        // 参数检查
        Uri.Builder builder = Uri.parse(TradeConfigs.PROMOTIONS_URL).buildUpon();
        // A null or empty type or identifier fails at once with ILLEGAL_PARAM, and no task is
        // started.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(identifier)) {
            CommonUtils.onFailure(callback, ResultCode.ILLEGAL_PARAM);
            return;
        }
        // Any other non-empty type adds no parameter and continues with the base promotions URL.
        if ("shop".equals(type)) {
            builder.appendQueryParameter("sn", identifier);
        } else if ("auction".equals(type)) {
            // For "auction", the item service turns the identifier into a numeric item id; a null
            // result fails the call with ILLEGAL_PARAM before any task is queued.
            Long itemId = TradeConfigs.itemService.analyzeItemId(identifier);
            if (itemId == null) {
                CommonUtils.onFailure(callback, ResultCode.ILLEGAL_PARAM);
                return;
            }
            builder.appendQueryParameter("itid", itemId.toString());
        }
        // 等待初始化完成后执行任务
        CommonUtils.startInitWaitTask(activity, null,
                new ShowPromotionsTask(this, activity, builder),
                "api_showPromotions");
    }
}
