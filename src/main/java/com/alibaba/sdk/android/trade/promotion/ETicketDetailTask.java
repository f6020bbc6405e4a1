/*
 * Deferred work that opens an e-ticket detail web page once SDK initialization has finished.
 * PromotionServiceImpl builds it with the activity, callback and key, and runWithoutException
 * formats the key into the configured URL template and passes the page and callback to
 * TradeWebHelper.
 */
package com.alibaba.sdk.android.trade.promotion;

import android.app.Activity;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.TradeConfigs;
import com.alibaba.sdk.android.trade.impl.TradeWebHelper;

final class ETicketDetailTask extends AbsRunnable {

    final PromotionServiceImpl outer;
    final Activity activity;
    final TradeProcessCallback callback;
    final long jhsCdKey;
    
    ETicketDetailTask(PromotionServiceImpl outer,
            Activity activity, TradeProcessCallback callback, long jhsCdKey) {
        this.outer = outer;
        this.activity = activity;
        this.callback = callback;
        this.jhsCdKey = jhsCdKey;
    }

    @Override
    public final void runWithoutException() {
        TradeWebHelper.getInstance();
        // The key is substituted with String.format, so the template's placeholder must accept a
        // long, such as %d.
        TradeWebHelper.showPage(activity, callback, 
              String.format(TradeConfigs.ETICKET_DETAIL_URL, jhsCdKey));
    }

}
