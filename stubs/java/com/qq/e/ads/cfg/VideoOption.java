package com.qq.e.ads.cfg;

/**
 * Stand-in for the ad network SDK's video options (outside code, not part of this project): whether
 * a native video starts muted and whether it starts by itself. Policy 0 plays as soon as the video
 * is ready; any other value waits.
 */
public class VideoOption {
    public final boolean autoPlayMuted;
    public final int autoPlayPolicy;

    VideoOption(Builder builder) {
        autoPlayMuted = builder.autoPlayMuted;
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    public static class Builder {
        boolean autoPlayMuted = true;
        int autoPlayPolicy = 0;

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
