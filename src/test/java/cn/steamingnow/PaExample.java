/*
 * Runs a playable-ad flow end to end. HostActivity requests advert 7 through RequestPaUtil, the
 * started PaActivity is rebuilt from the recorded intent, and the test walks it through its front,
 * video, end and trial pages, clicking buttons and saving a screenshot of each page. PaWebServer
 * serves the /pa test resources; the test polls its beacons list at the end and prints it. Work
 * happens off the main thread, so pause sleeps in real time as well as advancing the looper, and
 * every wait is a bounded polling loop.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import cn.steamingnow.servers.PaWebServer;
import cn.tellanor.pauisdk.PaActivity;
import cn.tellanor.pauisdk.R;
import cn.tellanor.pauisdk.RequestPaUtil;
import cn.tellanor.pauisdk.Interface.RequestPaInfoCallback;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A host app asks the playable-ad SDK for advert 7: front page, video page, end page, download, trial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PaExample {

    /** The host: asks for the advert as it starts. */
    public static class HostActivity extends Activity implements RequestPaInfoCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request is made as soon as the host is created; both callbacks only print what
            // they receive.
            RequestPaUtil.RequestAdvertInfo(this, "host-app", "host-key", "host-third", "tv-0001", 7, this);
        }

        @Override
        public void RequestSuccess(int paid) {
            System.out.println("host: RequestSuccess(" + paid + ")");
        }

        @Override
        public void RequestFail(int code, int paid) {
            System.out.println("host: RequestFail(" + code + ", " + paid + ")");
        }
    }

    @Test
    public void run() throws Exception {
        // The server is created before the host so the request made in onCreate has something to
        // reach; stop() at the end releases it.
        PaWebServer server = new PaWebServer(new File(getClass().getResource("/pa").toURI()));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent intent = null;
        // Polls up to 250 times at 20 ms each, about 5 seconds; if no activity was started, intent
        // stays null and the next line throws a NullPointerException.
        for (int i = 0; i < 250 && intent == null; i++) {
            pause();
            intent = shadowOf(host).getNextStartedActivity();
        }
        System.out.println("host started: " + intent.getComponent().getClassName());

        // Building PaActivity from the recorded intent gives it the extras the SDK put there.
        PaActivity pa = Robolectric.buildActivity(PaActivity.class, intent).setup().get();
        show(pa, "pa-front");

        pa.findViewById(R.id.play_video_btn).performClick();
        pause();
        VideoView video = pa.findViewById(R.id.videoview);
        // getVideoURIString reports the URI the shadow VideoView was given by the page.
        System.out.println("video page plays " + shadowOf(video).getVideoURIString());
        // A tap shows the button bar; then the player (Robolectric's VideoView) reaches the end.
        long t = System.currentTimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        show(pa, "pa-video");

        // The completion listener is passed null for the MediaPlayer, so it must not rely on its
        // argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        show(pa, "pa-end");

        pa.findViewById(R.id.down_or_start_btn).performClick();
        // The shadow DownloadManager's query lists the requests the click enqueued, each printed
        // with its source and local URI.
        Cursor downloads = ((DownloadManager) pa.getSystemService(Activity.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        while (downloads.moveToNext()) {
            System.out.println("download queued: " + downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI))
                    + " -> " + downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        }

        // The trial: the stream (ShadowPA) starts, the first guide shows over the game.
        pa.findViewById(R.id.try_game_btn).performClick();
        show(pa, "pa-trial");
        Dialog guide = ShadowDialog.getLatestDialog();
        Screens.show(guide.getWindow().getDecorView(), "pa-guide");
        View target = guide.findViewById(R.id.guide_dialog_btn);
        // A dispatched down/up pair, not performClick, so the button's touch handling sees the
        // tap.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // Two seconds of looper time let the next guide appear; getLatestDialog on the next line
        // then returns that later dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_dialog_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A tap at 480,270, the centre of the 960x540dp window.
        pa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 480, 270, 0));
        pa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 480, 270, 0));
        // BACK down and up raise an exit AlertDialog; its message is printed and its neutral
        // button is clicked.
        pa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("exit prompt: " + shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        pause();
        // Shows which fragment occupies painfo_layout once the trial is closed.
        System.out.println("after the trial: " + pa.getSupportFragmentManager().findFragmentById(R.id.painfo_layout));
        // Waits up to 50 pauses, about one second, for four beacons, then prints however many
        // arrived.
        for (int i = 0; i < 50 && server.beacons.size() < 4; i++) {
            pause();
        }
        for (String beacon : server.beacons) {
            System.out.println("beacon: " + beacon);
        }
        server.stop();
    }

    /** 20 ms pass, for the network and the animations. */
    private static void pause() throws InterruptedException {
        // The real sleep gives background threads time to run; the looper idle then runs
        // main-thread work due within those 20 ms.
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Lets the pictures arrive, then saves the window. */
    private static void show(Activity activity, String name) throws Exception {
        // 50 pauses add up to about one second of both real time and looper time.
        for (int i = 0; i < 50; i++) {
            pause();
        }
        // Robolectric runs the pages' fades without drawing them, so the container keeps the faded-out
        // pages until told that they are gone.
        ((ViewGroup) activity.findViewById(R.id.painfo_layout)).clearDisappearingChildren();
        Screens.show(activity, name);
    }
}
