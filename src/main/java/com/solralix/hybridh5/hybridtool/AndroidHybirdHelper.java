/*
 * Runs a bridge listener immediately and keeps it as the single most recent listener, so later
 * results can reach it.
 */
package com.solralix.hybridh5.hybridtool;

public class AndroidHybirdHelper {

    /**
     * This is overwritten on every doHybrid call, so only the latest listener can receive
     * handleBack.
     */
    public static HybirdListener helperLitener;

    public static void doHybrid(HybirdListener hybirdListener) {
        if (hybirdListener != null) {
            helperLitener = hybirdListener;
            hybirdListener.hybrid();
        }
    }

    public interface HybirdListener {
        void hybrid();

        void handleBack(String key, String backJson);
    }
}
