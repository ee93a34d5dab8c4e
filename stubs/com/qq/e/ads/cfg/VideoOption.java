/*
 * Stand-in for Tencent's ad SDK (com.qq.e, not served by any registry): a plain ad service that never
 * has an ad. Requests end with the listener's onNoAD on the main thread.
 */
package com.qq.e.ads.cfg;

/** Video playback options of an ad request; none is kept, as no video ad is ever played. */
public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
