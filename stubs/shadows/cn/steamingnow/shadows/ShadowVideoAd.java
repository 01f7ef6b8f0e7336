// Stand-in for the engine's side of cn.tellanor.client.ad.VideoAd's native callbacks: prints what
// the engine receives and keeps it in order.
package cn.steamingnow.shadows;

import cn.tellanor.client.ad.VideoAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoAd.class)
public class ShadowVideoAd {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void NoVideoAd() {
        engine("NoVideoAd()");
    }

    @Implementation
    protected static void VideoAdAwardCallback(int type) {
        engine("VideoAdAwardCallback(" + type + ")");
    }

    private static void engine(String call) {
        System.out.println("[engine] " + call);
        received.add(call);
    }
}
