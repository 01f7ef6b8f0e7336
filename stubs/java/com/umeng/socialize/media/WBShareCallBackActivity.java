// Stand-in for Umeng share's Weibo callback activity (com.umeng.socialize.media.WBShareCallBackActivity):
// Weibo's answer has no one to go to here, so it finishes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
