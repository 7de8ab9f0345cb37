// 替身: 快手联盟 SDK 的视频播放配置 (是否横屏)。
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private boolean showLandscape;

    public void setShowLandscape(boolean showLandscape) {
        // Stored but never read here; the real SDK plays landscape.
        this.showLandscape = showLandscape;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            KsVideoPlayConfig config = new KsVideoPlayConfig();
            config.setShowLandscape(showLandscape);
            return config;
        }
    }
}
