/*
 * Runs the video-ad flow once inside a started AppActivity. Reports go to a local report server,
 * the ad is initialised, and then it is shown twice, with the main looper drained after each show.
 * The reports the server collected are printed at the end.
 */
package cn.steamingnow;

import cn.steamingnow.servers.AdReportServer;
import cn.tellanor.client.ad.VideoAd;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The engine shows a rewarded video twice: the first is watched and awarded, the second finds no ad. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The same server URL is handed to SetAdReportInfo on the next line, so it must be created
        // first.
        AdReportServer server = new AdReportServer(1);
        VideoAd.SetAdReportInfo(1, server.url());
        VideoAd.InitVideoAd();
        VideoAd.ShowVideoAd();
        ShadowLooper.idleMainLooper();
        VideoAd.ShowVideoAd();
        ShadowLooper.idleMainLooper();
        // Gives the server a second of wall-clock time to collect reports before the list is
        // printed and the server is stopped.
        Thread.sleep(1000);
        System.out.println("reports received by the server: " + server.reports);
        server.stop();
    }
}
