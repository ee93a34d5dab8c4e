/*
 * Stand-in for Tencent's ad SDK (com.qq.e, not served by any registry): a plain ad service that never
 * has an ad. Requests end with the listener's onNoAD on the main thread.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** An empty banner slot: loadAD() tells the listener there is no ad. */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String placeId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        post(() -> {
            if (listener != null) listener.onNoAD(new AdError());
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
