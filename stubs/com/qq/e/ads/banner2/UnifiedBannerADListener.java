/*
 * Stand-in for Tencent's ad SDK (com.qq.e, not served by any registry): a plain ad service that never
 * has an ad. Requests end with the listener's onNoAD on the main thread.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
