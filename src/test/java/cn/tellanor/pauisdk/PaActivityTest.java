/*
 * Robolectric tests for PaActivity, the advert page, driven by an advert entity parsed from a JSON
 * file. The same directory is served by a PaWebServer started before each test and stopped after
 * it. The tests check which fragment fills painfo_layout, which buttons show, how the video ends,
 * the download, install and launch steps, and the beacons the server records. The static helpers
 * are reused by the other tests in this package, so changes to them affect those tests too.
 */
package cn.tellanor.pauisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.steamingnow.servers.PaWebServer;
import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaActivityTest {
    private PaWebServer server;

    static File advertFile() throws Exception {
        // The parent directory of this resource is what each PaWebServer serves, so every advert
        // file it holds is reachable.
        return new File(PaActivityTest.class.getResource("/pa/advert-7.json").toURI());
    }

    /** The advert the stand-in server gives, as RequestPaUtil parses it. */
    static AdvertInfoEntity advert() throws Exception {
        String reply = new String(Files.readAllBytes(advertFile().toPath()), StandardCharsets.UTF_8);
        // The reply is an envelope whose "content" field holds the advert as a JSON string. It is
        // parsed twice: first the outer object, then that string into the entity.
        return JSON.parseObject(JSON.parseObject(reply).getString("content"), AdvertInfoEntity.class);
    }

    static PaActivity open(AdvertInfoEntity entity) {
        // The entity travels as the serializable "DATA" extra, and setup() runs the full
        // create-to-visible lifecycle.
        PaActivity pa = Robolectric.buildActivity(PaActivity.class, new Intent().putExtra("DATA", entity)).setup().get();
        // Runs posted work, such as a fragment transaction queued during setup, so callers see the
        // settled page.
        ShadowLooper.idleMainLooper();
        return pa;
    }

    static Fragment page(PaActivity pa) {
        // Idles first, so a pending fragment transaction has committed before the container is
        // looked up.
        ShadowLooper.idleMainLooper();
        return pa.getSupportFragmentManager().findFragmentById(R.id.painfo_layout);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s, and idles the main looper each round so
        // callbacks posted from background threads run. It returns quietly on timeout, so the
        // caller's assertion is what fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The beacons received, as "action_type action_pos". */
    static List<String> beacons(PaWebServer server, int count) throws InterruptedException {
        // Waits for at least count beacons. If fewer arrive in time, the returned list is shorter
        // and the caller's equality check fails.
        waitFor(() -> server.beacons.size() >= count);
        List<String> actions = new ArrayList<>();
        for (String query : server.beacons) {
            // Keeps only the two query values. For example,
            // "...action_type=9&action_pos=FrontPage" becomes "9 FrontPage", and an empty position
            // gives "7 ", which trim() turns into "7".
            actions.add(query.replaceAll(".*action_type=(\\d+)&action_pos=(.*)", "$1 $2").trim());
        }
        return actions;
    }

    @Before
    public void startServer() throws Exception {
        // A new server for each test gives each test an empty beacons list.
        server = new PaWebServer(advertFile().getParentFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void frontPageShowsTheAdvertAndItsButtonsLeadOn() throws Exception {
        PaActivity pa = open(advert());
        assertTrue(page(pa) instanceof PaFrontFragment);
        assertEquals("Pocket Racer", ((TextView) pa.findViewById(R.id.frontpage_gamename_tv)).getText().toString());
        assertEquals(View.VISIBLE, pa.findViewById(R.id.play_video_btn).getVisibility());
        pa.findViewById(R.id.play_video_btn).performClick();
        assertTrue(page(pa) instanceof PlayVideoFragment);

        AdvertInfoEntity noVideo = advert();
        // A zero S on the video button parameters hides play_video_btn, as the next check shows.
        noVideo.getBtn_params().getVideo().setS(0);
        pa = open(noVideo);
        assertEquals(View.GONE, pa.findViewById(R.id.play_video_btn).getVisibility());
        pa.findViewById(R.id.try_game_btn).performClick();
        assertTrue(page(pa) instanceof PlayGameFragment);
        ((PlayGameFragment) page(pa)).StopGame();
        // Beacons are compared in the order the server received them, across both activities and
        // the stopped trial.
        assertEquals(List.of("9 FrontPage", "7", "8 FrontPage"), beacons(server, 3));
    }

    private static AdvertInfoEntity video() throws Exception {
        AdvertInfoEntity entity = advert();
        // With advert_pa_type 0 the activity opens past the front page. can_use_pa 0 makes it open
        // on the video instead of the trial that PlayGameFragmentTest.trial() leads to.
        entity.setAdvert_pa_type(0);
        entity.setCan_use_pa(0);
        return entity;
    }

    @Test
    public void videoEndsOnTheEndPage() throws Exception {
        PaActivity pa = open(video());
        VideoView video = pa.findViewById(R.id.videoview);
        assertEquals(advert().getVideo_url(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // A single ACTION_UP at (10,10) on the video brings up ButtonLayout.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, pa.findViewById(R.id.ButtonLayout).getVisibility());
        // The shadow does not play the video, so the completion listener is called directly, with
        // a null player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(page(pa) instanceof PaBehindFragment);
        assertEquals(View.VISIBLE, pa.findViewById(R.id.try_game_btn).getVisibility());
        assertEquals(View.GONE, pa.findViewById(R.id.play_video_btn).getVisibility());

        // A failed video is offered again on the end page.
        pa = open(video());
        // Calling the error listener directly stands for failed playback. The end page then offers
        // the video again, and one toast is counted.
        shadowOf((VideoView) pa.findViewById(R.id.videoview)).getOnErrorListener().onError(null, 1, 0);
        assertTrue(page(pa) instanceof PaBehindFragment);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, pa.findViewById(R.id.play_video_btn).getVisibility());

        // No first frame in 10 s; with the trial spent, the end page offers none.
        AdvertInfoEntity spent = video();
        // A zero S on the trial parameters marks the trial as spent, so the end page hides
        // try_game_btn.
        spent.getBtn_params().getTrail().setS(0);
        pa = open(spent);
        // Moves the clock 10 s with no first frame, which triggers the video's load timeout. The
        // toast count is 2 because the error case earlier in this test showed one.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(page(pa) instanceof PaBehindFragment);
        assertEquals("视频播放失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.GONE, pa.findViewById(R.id.try_game_btn).getVisibility());
    }

    @Test
    public void videoLoadingDialogClosesAcrossAPause() throws Exception {
        ActivityController<PaActivity> paused = Robolectric.buildActivity(PaActivity.class,
                new Intent().putExtra("DATA", video())).setup();
        paused.pause().resume();
        MediaPlayer playing = new MediaPlayer();
        shadowOf(playing).setState(ShadowMediaPlayer.State.STARTED);
        // The VideoView's info listener is read by reflection from its private field. Calling it
        // with a started player and MEDIA_INFO_VIDEO_RENDERING_START marks the first frame as
        // rendered.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(paused.get().findViewById(R.id.videoview), "mOnInfoListener");
        info.onInfo(playing, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // After the first frame a pause neither leaves a loading dialog nor times the video out.
        paused.pause().resume();
        // A 10 s idle would trigger the load timeout if the first frame had not cancelled it, so
        // the page must still be PlayVideoFragment.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertTrue(page(paused.get()) instanceof PlayVideoFragment);
    }

    @Test
    public void downloadButtonDownloadsInstallsOrStarts() throws Exception {
        AdvertInfoEntity entity = advert();
        PaActivity pa = open(entity);
        View button = pa.findViewById(R.id.down_or_start_btn);
        // With nothing downloaded yet, the click queues a DownloadManager request for the advert's
        // download URL. The only row in the query is that request.
        button.performClick();
        DownloadManager dm = (DownloadManager) pa.getSystemService(PaActivity.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query());
        cursor.moveToFirst();
        assertEquals(entity.getDownload_url(), cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));

        // The platform finishes the download: the button installs it.
        DownloadManager.Request request = shadowOf(dm).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful status plus an existing destination file make the download look finished,
        // so the next click starts the installer with the APK MIME type.
        assertTrue(new File(shadowOf(request).getDestination().getPath()).createNewFile());
        button.performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(pa).getNextStartedActivity().getType());

        // Once installed, the button starts the game.
        ShadowPackageManager pm = shadowOf(pa.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = entity.getPackage_name();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        pm.installPackage(info);
        ComponentName game = new ComponentName(info.packageName, info.packageName + ".MainActivity");
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The installed package gets an activity with a MAIN/LAUNCHER filter, so a launch intent
        // for the package resolves to that component.
        pm.addIntentFilterForActivity(game, launcher);
        button.performClick();
        assertEquals(game, shadowOf(pa).getNextStartedActivity().getComponent());
        assertEquals(List.of("1 FrontPage", "4 FrontPage"), beacons(server, 2));
    }
}
