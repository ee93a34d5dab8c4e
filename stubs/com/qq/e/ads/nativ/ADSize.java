/*
 * Stand-in for Tencent's ad SDK (com.qq.e, not served by any registry): a plain ad service that never
 * has an ad. Requests end with the listener's onNoAD on the main thread.
 */
package com.qq.e.ads.nativ;

/** Requested ad size in pixels or layout constants; not kept, as no ad is ever shown. */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
