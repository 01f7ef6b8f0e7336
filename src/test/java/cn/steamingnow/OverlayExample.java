/*
 * Drives the shell's overlays through AppActivity's static entry points and saves a screenshot of
 * each with Screens: a danmaku view, a floating queue tip run by LineUpTipsServer, and the quit-VR
 * dialog. Native graphics mode and a fixed 1280x720dp landscape configuration make the screenshots
 * real pixels at a known size. Before each screenshot the main looper is idled so that any queued
 * UI work has run.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.DanmakuViewHelper;
import org.cocos2dx.cpp.LineUpTipsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The shell's overlays as the engine drives them: danmaku, the queue tip, the quit-VR dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OverlayExample {

    @Test
    public void overlays() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The returned tag identifies this widget in every later DanmakuViewHelper call.
        int tag = DanmakuViewHelper.createBiliViewWidget();
        DanmakuViewHelper.setBiliViewRect(tag, 160, 120, 960, 240);
        DanmakuViewHelper.setDanmakuXmlConfig(tag, "<i><d p=\"0.2,1,25,16733525,0,0,0,0\">第一条弹幕：开局了！</d>"
                + "<d p=\"0.8,1,25,5635925,0,0,0,0\">第二条弹幕：666</d></i>");
        DanmakuViewHelper.AddNewDanmaku(tag, "新弹幕：加油");
        // Advances the main looper clock by 1500 ms so that timed danmaku work runs before the
        // screenshot.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Screens.show(activity, "overlay-danmaku");

        AppActivity.StartLineUpTips(false);
        // Robolectric only records the service start, so the test builds LineUpTipsServer itself
        // from the recorded intent and delivers the start command.
        Intent start = shadowOf(activity).getNextStartedService();
        ServiceController<LineUpTipsServer> tips = Robolectric.buildService(LineUpTipsServer.class, start).create().startCommand(0, 1);
        LineUpTipsServer.RefreshTips(false, "华东1区", 12, 2, 3);
        WindowManager wm = activity.getApplicationContext().getSystemService(WindowManager.class);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The most recently added window view is taken as the tip.
        View tip = windows.get(windows.size() - 1);
        ShadowLooper.idleMainLooper();
        Screens.show(tip, "overlay-lineup");
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later, a couple of pixels apart, make a tap on the tip.
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 22, 21, 0));
        AppActivity.StopLineUpTips();
        // This consumes the recorded stop; Robolectric does not tear the service down by itself,
        // so destroy() is called and the next line prints whether the tip view left the window
        // manager.
        shadowOf(activity).getNextStoppedService();
        tips.destroy();
        System.out.println("tip window removed: " + !((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(tip));

        AppActivity.ShowRemindQuitVR();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.show(dialog.getWindow().getDecorView(), "overlay-quit-vr");
        dialog.findViewById(R.id.quit_vr_button).performClick();
        // Shows whether clicking the quit button dismissed the dialog.
        System.out.println("dialog showing: " + dialog.isShowing());
    }
}
