package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK (not on Maven Central): how a video ad plays. The stand-in's ads
 * have no video, so the options change nothing.
 */
public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
