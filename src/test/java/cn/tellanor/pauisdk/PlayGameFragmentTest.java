/*
 * Tests PlayGameFragment, the cloud trial page, on a 960x540 mdpi landscape screen. ShadowPA
 * records each stream call as a string in a static list that grows across activities, so tests
 * either clear it or compare only its tail. The tests cover the start call, the countdown, the
 * guide dialogs that send touches, touch scaling, ending by back key, by timeout, by error and by
 * a long pause, timer threads being stopped, and a failed start.
 */
package cn.tellanor.pauisdk;

import static cn.tellanor.pauisdk.PaActivityTest.advert;
import static cn.tellanor.pauisdk.PaActivityTest.open;
import static cn.tellanor.pauisdk.PaActivityTest.page;
import static cn.tellanor.pauisdk.PaActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.steamingnow.shadows.ShadowPA;
import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cloud trial on a 960x540 landscape screen, the stream stood in for by ShadowPA. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayGameFragmentTest {

    /** The advert opening straight on its trial. */
    private static AdvertInfoEntity trial() throws Exception {
        AdvertInfoEntity entity = advert();
        // Only advert_pa_type changes. can_use_pa stays as the file has it, so the activity opens
        // straight on the trial.
        entity.setAdvert_pa_type(0);
        return entity;
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** A second finger's press or release (pointer index 1) while the first is down. */
    private static MotionEvent secondFinger(int action) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = 5;
            coords[i].y = 5;
        }
        // The pointer index 1 is shifted into the action, so getActionIndex() is 1. Both pointers
        // sit at (5,5) with precision 1.
        return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static List<String> lastCalls(int count) {
        List<String> calls = ShadowPA.calls;
        // The tail is copied, so later calls do not change the returned list. Asking for more
        // entries than the list holds throws.
        return new ArrayList<>(calls.subList(calls.size() - count, calls.size()));
    }

    @Test
    public void trialStreamsWithGuidesThenTouchesAndEndsOnBackAndExit() throws Exception {
        PaActivity pa = open(trial());
        assertEquals("Start gls.paweb.example:9100 game 1201 track track-77", ShadowPA.calls.get(0));
        assertEquals(View.VISIBLE, pa.findViewById(R.id.gameing_download_btn).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof StartGameLoadingDialog);
        // The loading dialog has already shown and closed by the time open() returns.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        TextView countdown = pa.findViewById(R.id.time_tv);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("还可以试玩29秒", countdown.getText().toString());

        // The first guide sends its response point, for a second finger too, and closes on a
        // release; the second guide, after its interval, only closes.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PaGameGuideDialog);
        View target = guide.findViewById(R.id.guide_dialog_btn);
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        target.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_DOWN));
        target.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_UP));
        // Every event on the guide, the second finger included, sends the guide's own response
        // point rather than the touch position. The release sends code 9 and the presses send code
        // 8.
        assertEquals(List.of("Touch 8 0.859,0.167", "Touch 8 0.859,0.167", "Touch 9 0.859,0.167"), lastCalls(3));
        assertFalse(guide.isShowing());
        ShadowLooper.idleMainLooper();
        // The first idle runs the close. The 2 s idle passes the second guide's interval, so that
        // guide shows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_dialog_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(guide.isShowing());

        pa.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 480, 270));
        pa.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240, 135));
        pa.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 240, 135));
        // Coordinates are scaled to the 960x540 screen with y flipped. (480,270) gives
        // 0.500,0.500, and (240,135) gives 240/960 = 0.250 and 1 - 135/540 = 0.750. Codes are 8
        // for down, 10 for move and 9 for up.
        assertEquals(List.of("Touch 8 0.500,0.500", "Touch 10 0.250,0.750", "Touch 9 0.250,0.750"), lastCalls(3));

        pa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back key down then up opens an alert, and its neutral button ends the trial and stops
        // the stream.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(page(pa) instanceof PaBehindFragment);
        assertTrue(ShadowPA.calls.contains("Stop"));
        // One trial per advert: the end page offers no other.
        assertEquals(View.GONE, pa.findViewById(R.id.try_game_btn).getVisibility());
    }

    @Test
    public void trialEndsOnTimeOutErrorAndLongPause() throws Exception {
        AdvertInfoEntity shortTrial = trial();
        // A 1 s timeout and no shade settings, so no guides, let the trial run out within
        // waitFor's roughly 5 s.
        shortTrial.setPa_timeout(1);
        shortTrial.setShade_setting(new ArrayList<>());
        PaActivity pa = open(shortTrial);
        waitFor(() -> page(pa) instanceof PaBehindFragment);
        assertTrue(page(pa) instanceof PaBehindFragment);
        assertTrue(ShadowPA.calls.contains("Stop"));

        ShadowPA.calls.clear();
        PaActivity failing = open(trial());
        ((PlayGameFragment) page(failing)).OnPaError(9);
        assertTrue(page(failing) instanceof PaBehindFragment);
        assertTrue(ShadowPA.calls.contains("Stop"));

        ShadowPA.calls.clear();
        ActivityController<PaActivity> paused = Robolectric.buildActivity(PaActivity.class,
                new Intent().putExtra("DATA", trial())).setup();
        paused.pause();
        // A 5000 ms pause first pauses the stream and then stops it. Resuming afterwards shows the
        // end page.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("Pause", "Stop"), lastCalls(2));
        paused.resume();
        assertTrue(page(paused.get()) instanceof PaBehindFragment);
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps threads with java.util.Timer's default "Timer-" name, so new ones can be found by
        // set difference.
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        return timers;
    }

    @Test
    public void loadingDialogShownBeforeAPauseClosesWithItsTimer() throws Exception {
        Set<Thread> before = timers();
        ActivityController<PaActivity> paused = Robolectric.buildActivity(PaActivity.class,
                new Intent().putExtra("DATA", trial())).create().start().resume();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        paused.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());
        ((PlayGameFragment) page(paused.get())).StopGame();
        Set<Thread> left = timers();
        left.removeAll(before);
        // Each poll drops threads that have ended, so the wait lasts until every timer the trial
        // started has stopped.
        waitFor(() -> { left.removeIf(t -> !t.isAlive()); return left.isEmpty(); });
        assertEquals(Set.of(), left);
    }

    @Test
    public void failedStartGoesToTheEndPage() throws Exception {
        AdvertInfoEntity noServer = trial();
        // A null server address makes the start fail, so no dialog is shown and the end page still
        // offers the trial.
        noServer.getAdvert_pa_information().setGls_addr(null);
        PaActivity pa = open(noServer);
        assertTrue(page(pa) instanceof PaBehindFragment);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(View.VISIBLE, pa.findViewById(R.id.try_game_btn).getVisibility());
    }
}
