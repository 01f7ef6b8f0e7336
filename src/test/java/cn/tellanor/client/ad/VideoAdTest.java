/*
 * Drives VideoAd's static entry points as the engine calls them, against a local report server.
 * ShadowVideoAd.received records the callbacks the engine would get. The tests check the award and
 * no-ad callbacks, the query strings the server receives, and the toast for a refused report.
 * Reports arrive on the wall clock, so they are polled for, not awaited through the looper.
 */
package cn.tellanor.client.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import cn.steamingnow.servers.AdReportServer;
import cn.steamingnow.shadows.ShadowVideoAd;

import com.veltatra.client.ads.ADSDK;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives VideoAd as the engine does, after AppActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private AppActivity activity;
    private AdReportServer server;

    @Before
    public void start() throws Exception {
        // AppActivity must be started before InitVideoAd, since the ad code is driven after the
        // activity is up.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        server = new AdReportServer(1);
        VideoAd.InitVideoAd();
        ShadowLooper.idleMainLooper();
        // Cleared after init and the looper drain, so callbacks raised during setup do not count
        // toward any test's expectations.
        ShadowVideoAd.received.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aWatchedAdAwardsTheEngineAndIsReported() throws Exception {
        // Loads an ad first so the following show has one to play.
        ADSDK.getInstance().load(activity);
        VideoAd.SetAdReportInfo(1, server.url());

        VideoAd.ShowVideoAd();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("VideoAdAwardCallback(1)"), ShadowVideoAd.received);
        awaitReports(2);
        // The watched ad yields two reports for type 1: status 1 and status 4.
        assertTrue(server.reports.contains("app=steamingnow&type=1&status=1&sup_type=1"));
        assertTrue(server.reports.contains("app=steamingnow&type=1&status=4&sup_type=1"));
    }

    @Test
    public void noAdTellsTheEngineAndStartsALoad() {
        // A status other than 0 means an ad is still ready. One show consumes it so the next show
        // finds none.
        if (ADSDK.getInstance().getAdStatus(activity) != 0) {
            VideoAd.ShowVideoAd();
            ShadowLooper.idleMainLooper();
            ShadowVideoAd.received.clear();
        }

        VideoAd.ShowVideoAd();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("NoVideoAd()"), ShadowVideoAd.received);
        // After a show with no ad, the status reads 1; the test name ties this to a load being
        // started.
        assertEquals(1, ADSDK.getInstance().getAdStatus(activity));
    }

    @Test
    public void aRefusedReportShowsItsMsgAndNoUrlSendsNothing() throws Exception {
        VideoAd.SetAdReportInfo(2, server.url());
        VideoAd.ShowVideoAdCallback();
        awaitReports(1);
        // Polls up to 5 seconds, draining the looper each time so a toast posted from the report's
        // answer gets shown.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("unknown video type 2", ShadowToast.getTextOfLatestToast());

        // An empty URL must send nothing, so the server's count stays at the one report from the
        // type-2 call.
        VideoAd.SetAdReportInfo(1, "");
        VideoAd.CloseVideoAdCallback();
        Thread.sleep(500);
        assertEquals(1, server.reports.size());
    }

    private void awaitReports(int count) throws InterruptedException {
        // Polls for up to 5 seconds, then asserts the exact count, so extra reports fail the test
        // as well as missing ones.
        for (int i = 0; i < 50 && server.reports.size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, server.reports.size());
    }
}
