package com.umeng.analytics;

/**
 * Stand-in for Umeng's analytics agent, not the real one: it remembers the page mode it was given.
 */
public class MobclickAgent {
    public static PageMode sPageMode;

    public enum PageMode {
        /**
         * Umeng's PageMode also has MANUAL.
         */
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }
}
