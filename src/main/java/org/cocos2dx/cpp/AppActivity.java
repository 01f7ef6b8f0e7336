package org.cocos2dx.cpp;

import android.os.Bundle;

import cn.tellanor.client.aidl.ShareToken;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: the engine runs in it, and the shell's helpers reach the running
 * activity through s_AppActivity.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity s_AppActivity;
    public static String WX_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_AppActivity = this;
        TellanorHelper.Instance().setLoginToken(getSharedPreferences(ShareToken.XML_FILE_NAME, 0).getString(ShareToken.AccountLoginToken, ""));
        TellanorHelper.Instance().start();
    }

    @Override
    protected void onDestroy() {
        TellanorHelper.Instance().stop();
        super.onDestroy();
    }
}
