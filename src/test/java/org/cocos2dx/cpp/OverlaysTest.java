/*
 * Exercises three overlays shown over the game activity. The comment overlay is drawn into real
 * pixels and counted by colour inside and outside its rect, to check clipping, hide and show,
 * pause and resume, and seeking. The queue tip, shown in a window by a service, must render its
 * texts, report a short tap to the native utility and move with a drag instead of reporting it.
 * The quit-VR reminder dialog must report each choice, and a shadow records these calls in order.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.steamingnow.R;
import cn.steamingnow.shadows.ShadowCocosUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OverlaysTest {
    /**
     * Plain 24-bit colours with no alpha byte, written in decimal into the comment XML; count
     * compares only their red, green and blue.
     */
    private static final int RED = 0xFF5555, GREEN = 0x55FF55, WHITE = 0xFFFFFF;
    /**
     * 160 px in and 120 px down, 960 by 240 px, inside the 1280 by 720 window.
     */
    private static final Rect RECT = new Rect(160, 120, 160 + 960, 120 + 240);
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The recorded calls list is static, so it is emptied before each test.
        ShadowCocosUtil.calls.clear();
    }

    @Test
    public void danmakuIsDrawnInItsRectAndFollowsTheEngine() {
        // The returned tag is also set on the created view, which the end of the test finds with
        // findViewWithTag.
        int tag = DanmakuViewHelper.createBiliViewWidget();
        DanmakuViewHelper.setBiliViewRect(tag, RECT.left, RECT.top, RECT.width(), RECT.height());
        DanmakuViewHelper.setDanmakuXmlConfig(tag, "<i><d p=\"0.2,1,25," + RED + ",0,0,0,0\">第一条弹幕</d>"
                + "<d p=\"0.8,1,25," + GREEN + ",0,0,0,0\">第二条弹幕</d></i>");
        DanmakuViewHelper.AddNewDanmaku(tag, "新弹幕加油");
        // After 1.5 s, all three colours must be on screen (the two loaded comments and the one
        // added), and none of them may appear outside RECT.
        int[] frame = frame(1500);
        for (int rgb : new int[] {RED, GREEN, WHITE}) {
            assertTrue(count(frame, rgb, true) > 0);
            assertEquals(0, count(frame, rgb, false));
        }

        DanmakuViewHelper.hide(tag);
        // frame(0) runs what is pending without moving the clock, so hide and show take effect at
        // once.
        assertEquals(0, count(frame(0), RED, true));
        DanmakuViewHelper.show(tag);
        assertTrue(count(frame(0), RED, true) > 0);

        DanmakuViewHelper.pauseBiliView(tag);
        frame = frame(0);
        assertTrue(DanmakuViewHelper.isPaused(tag));
        // While paused, two frames 500 ms apart are identical; after resume they must differ.
        assertTrue(Arrays.equals(frame, frame(500)));
        DanmakuViewHelper.resumeBiliView(tag);
        assertFalse(Arrays.equals(frame, frame(500)));

        DanmakuViewHelper.seekTo(tag, 10000);
        frame = frame(0);
        // At 10 s none of the three colours is drawn inside RECT; seeking back to 1 s shows red
        // again.
        assertEquals(0, count(frame, RED, true) + count(frame, GREEN, true) + count(frame, WHITE, true));
        DanmakuViewHelper.seekTo(tag, 1000);
        assertTrue(count(frame(0), RED, true) > 0);

        assertNotNull(activity.getWindow().getDecorView().findViewWithTag(tag));
        DanmakuViewHelper.removeBiliViewWidget(tag);
        // The view is expected to be gone only after the looper has run.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getWindow().getDecorView().findViewWithTag(tag));
    }

    @Test
    public void queueTipShowsThePositionReportsATapAndFollowsADrag() {
        // The tip runs in a service, and the started intent is replayed through buildService so
        // its window appears.
        AppActivity.StartLineUpTips(false);
        ServiceController<LineUpTipsServer> server = Robolectric.buildService(LineUpTipsServer.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(WindowManager.class));
        List<View> views = windows.getViews();
        // The newest window view is the tip.
        View tip = views.get(views.size() - 1);
        TextView text = tip.findViewById(R.id.content_tv);

        LineUpTipsServer.RefreshTips(true, "华东1区", 3, 0, 0);
        assertEquals("VIP通道：正在排队进入华东1区，当前第3位", text.getText().toString());
        LineUpTipsServer.RefreshTips(false, "华东1区", 12, 2, 3);
        // The position 12 is shown as given, and the member count 5 is the sum of the last two
        // arguments, 2 and 3.
        assertEquals("正在排队进入华东1区，当前第12位，另有5位会员优先", text.getText().toString());
        assertTrue(text.isShown());

        long now = SystemClock.uptimeMillis();
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A 2 px and 1 px move between down and up still counts as a tap, reported once with
        // false.
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 22, 21, 0));
        assertEquals(asList("ClickQueueTips(false)"), ShadowCocosUtil.calls);
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The 100 px move makes this gesture a drag.
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_MOVE, 120, 20, 0));
        MotionEvent up = MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 121, 20, 0);
        up.setLocation(21, 20); // the window has followed the finger
        tip.dispatchTouchEvent(up);
        // A drag must not add a click, so the list still holds one call.
        assertEquals(1, ShadowCocosUtil.calls.size());
        // The window's x ends at 101 after the 100 px drag.
        assertEquals(101, ((WindowManager.LayoutParams) tip.getLayoutParams()).x);

        AppActivity.StopLineUpTips();
        // Stopping is checked through the recorded stop request, and destroying the service must
        // then remove the tip's window.
        assertEquals(LineUpTipsServer.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        server.destroy();
        assertFalse(windows.getViews().contains(tip));
    }

    @Test
    public void quitVrChoicesReachTheEngine() {
        Dialog dialog = remind();
        // Quit reports QuitVRMode and closes the dialog.
        dialog.findViewById(R.id.quit_vr_button).performClick();
        assertFalse(dialog.isShowing());
        // Keep without the box checked reports nothing.
        remind().findViewById(R.id.keep_vr_button).performClick();
        dialog = remind();
        ((CheckBox) dialog.findViewById(R.id.remind_check)).setChecked(true);
        // Keep with the box checked reports SetRemindQuitFalse.
        dialog.findViewById(R.id.keep_vr_button).performClick();
        // Cancelling the dialog counts as quit, giving the second QuitVRMode.
        remind().cancel();
        ShadowLooper.idleMainLooper();

        assertEquals(asList("QuitVRMode()", "SetRemindQuitFalse()", "QuitVRMode()"), ShadowCocosUtil.calls);
    }

    private Dialog remind() {
        // The dialog is shown through the looper, so the looper is idled before the latest dialog
        // is read.
        AppActivity.ShowRemindQuitVR();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    // The window's pixels after the clock has moved on by ms
    private int[] frame(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] pixels = new int[root.getWidth() * root.getHeight()];
        // Pixels are stored row by row, so index i sits at x i % width and y i / width.
        bitmap.getPixels(pixels, 0, root.getWidth(), 0, 0, root.getWidth(), root.getHeight());
        return pixels;
    }

    // Pixels near the colour rgb inside RECT, or outside it
    private static int count(int[] frame, int rgb, boolean inside) {
        int n = 0;
        for (int i = 0; i < frame.length; i++) {
            int p = frame[i];
            // A pixel is near when each of red, green and blue is within 39 of the target; alpha
            // is ignored.
            boolean near = Math.abs(Color.red(p) - Color.red(rgb)) < 40 && Math.abs(Color.green(p) - Color.green(rgb)) < 40
                    && Math.abs(Color.blue(p) - Color.blue(rgb)) < 40;
            // 1280 is the window width in pixels for w1280dp at mdpi, so i % 1280 and i / 1280
            // give x and y.
            if (near && RECT.contains(i % 1280, i / 1280) == inside) {
                n++;
            }
        }
        return n;
    }
}
