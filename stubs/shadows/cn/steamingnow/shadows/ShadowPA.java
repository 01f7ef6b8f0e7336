// Stand-in for libtellanor-pagloud behind cn.tellanor.pagloud.PA, the cloud trial's stream: the
// native library cannot be had, so Start answers at once through the IPACallBack it is given
// (OnPaStart with the track id, then OnPaStatus(0) as a stream whose video runs), Resume answers
// OnPaStatus(0) again, Stop answers OnPaStop. Start refuses (1, invalid parameter) a config with
// no gls address. Start's fourth argument is the game id, as PlayGameFragment passes it. Each call
// is printed and kept in `calls`.
package cn.steamingnow.shadows;

import android.content.Context;
import android.view.Surface;

import cn.tellanor.pagloud.PA;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(PA.class)
public class ShadowPA {
    /** Each call the stream received, one line a call. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private PA.IPACallBack callBack;

    @Resetter
    public static void reset() {
        calls.clear();
    }

    private static void log(String call) {
        System.out.println("[pagloud] " + call);
        calls.add(call);
    }

    @Implementation
    protected int Start(Context context, PA.Config config, String userData, int gameId, int fps,
            PA.IPACallBack callBack, Surface surface) {
        log("Start " + config.glsAddr + ":" + config.glsPort + " game " + gameId + " track " + userData);
        if (config.glsAddr == null || config.glsPort <= 0) {
            return 1;
        }
        this.callBack = callBack;
        callBack.OnPaStart(0, 0, 0, 0, 0, userData);
        callBack.OnPaStatus(PA.IPACallBack.PA_STATUS_HAS_VIDEO, null);
        return 0;
    }

    @Implementation
    protected void Stop() {
        log("Stop");
        if (callBack != null) {
            PA.IPACallBack stopped = callBack;
            callBack = null;
            stopped.OnPaStop();
        }
    }

    @Implementation
    protected void Pause() {
        log("Pause");
    }

    @Implementation
    protected void Resume() {
        log("Resume");
        if (callBack != null) {
            callBack.OnPaStatus(PA.IPACallBack.PA_STATUS_HAS_VIDEO, null);
        }
    }

    @Implementation
    protected void SendTouchPoint(PA.TouchPoint point) {
        log(String.format(Locale.ROOT, "Touch %d %.3f,%.3f", point.type, point.x, point.y));
    }
}
