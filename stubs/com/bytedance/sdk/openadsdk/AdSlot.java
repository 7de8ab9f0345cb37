// 替身: 穿山甲 SDK 的广告请求参数 (代码位 id, 条数, 模板视图尺寸, 奖励名称与数量等)。
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    float expressViewWidth;
    float expressViewHeight;
    String rewardName;
    int rewardAmount;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * This setter, like every other one that only returns this, drops its argument. The public
         * AdSlot.Builder keeps each such value in the slot it builds.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
