/*
 * Hosts the engine and wires the app's shell around it. onCreate publishes the activity in
 * s_AppActivity, builds the danmaku helper, registers the system-notify and input receivers, and
 * starts the Tellanor helper with the saved login token; onDestroy undoes these before the base
 * teardown. Key and motion events all go through one InputDeviceAdapter. The static methods are
 * the engine's entry points and reach the activity only through s_AppActivity, so onCreate must
 * have run first.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.tellanor.client.aidl.ShareToken;

import org.cocos2dx.cpp.input.SystemNotify;
import org.cocos2dx.gloudinput.InputUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: the engine runs in it, and the shell's helpers reach the running
 * activity through s_AppActivity.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity s_AppActivity;
    public static String WX_ID;
    // Held here: the helper's handler keeps it only weakly
    private DanmakuViewHelper mDanmakuViewHelper;
    private final InputDeviceAdapter mInputDeviceAdapter = new InputDeviceAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helpers below are built or started, so anything they reach through
        // s_AppActivity already finds this activity.
        s_AppActivity = this;
        mDanmakuViewHelper = new DanmakuViewHelper(this, mFrameLayout);
        SystemNotify.Instance().RegisterReceiver(this);
        InputUtils.Instance().RegisterReceiver(this);
        // Reads the token saved under the token file's key, or an empty string when none was
        // saved, and hands it over before start().
        TellanorHelper.Instance().setLoginToken(getSharedPreferences(ShareToken.XML_FILE_NAME, 0).getString(ShareToken.AccountLoginToken, ""));
        TellanorHelper.Instance().start();
    }

    @Override
    protected void onDestroy() {
        // Stops and unregisters before super.onDestroy, in the reverse of the start order.
        TellanorHelper.Instance().stop();
        SystemNotify.Instance().UnRegisterReceiver(this);
        InputUtils.Instance().unRegisterReceiver(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mInputDeviceAdapter.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mInputDeviceAdapter.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mInputDeviceAdapter.onGenericMotionEvent(event);
    }

    // Called by the engine: the queue tip and the quit-VR reminder
    public static void StartLineUpTips(boolean isArena) {
        s_AppActivity.startService(new Intent(s_AppActivity, LineUpTipsServer.class).putExtra(LineUpTipsServer.ISARENA_TIPS, isArena));
    }

    public static void StopLineUpTips() {
        s_AppActivity.stopService(new Intent(s_AppActivity, LineUpTipsServer.class));
    }

    public static void ShowRemindQuitVR() {
        // Posted to the UI thread, so the dialog is built and shown there whichever thread calls
        // this.
        s_AppActivity.runOnUiThread(new Runnable() {
            public void run() {
                new RemindQuitVRDialog(s_AppActivity).show();
            }
        });
    }
}
