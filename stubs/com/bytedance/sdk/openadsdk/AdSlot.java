package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's request description, not the real SDK.
 */
public class AdSlot {
    int imageHeight;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        /**
         * The code id is ignored here; the SDK's slot keeps it.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
