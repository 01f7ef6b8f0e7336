// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): an analytics service, nothing is sent.
package com.umeng.analytics;

public class MobclickAgent {
    /**
     * Ignored here, while Umeng analytics uses it to turn its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }
}
