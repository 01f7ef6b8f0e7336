/*
 * Wraps a rewarded video ad SDK for the game activity and reports ad events to a server.
 * InitVideoAd or ShowVideoAd initializes the SDK once, on the UI thread. Whichever of the two runs
 * first registers the only listener. That listener tracks VIDEOSHOW and PLAYVIDEOFINISH and gives
 * the native reward after a full view. Start, download and close events call ReportStatus, which
 * sends an asynchronous GET to the URL set by SetAdReportInfo and shows the server's "msg" as a
 * toast when "ret" is not 0.
 */
package cn.tellanor.client.ad;

import android.util.Log;
import android.widget.Toast;

import com.veltatra.client.ads.ADSDK;
import com.veltatra.client.ads.AdEventListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAd {

    /**
     * True from the moment a show is requested until close, error, network error, landing page
     * close or a "no ad" answer; while true, ShowVideoAd does not call showAdVideo again.
     */
    private static boolean VIDEOSHOW = false;
    /**
     * Set before init so the SDK is initialized and its listener registered only once. Both entry
     * points check and set it only inside UI-thread runnables, so they cannot both pass the check.
     */
    private static boolean VIDEOINIT = false;
    /**
     * Sent as the "type" query parameter of every report.
     */
    public static int VIDEOTYPE = 1;
    /**
     * An empty value turns reporting off. Parameters are appended with '&', so the URL must
     * already contain a query string.
     */
    public static String REQUEST_URL="";
    /**
     * Set when a non-replay playback completes and consumed by onLandingPageClose to grant the
     * reward once; reset at each video start.
     */
    private static boolean PLAYVIDEOFINISH = false;


    /**
     * Reports status 1 when a video starts playing.
     */
    public static void ShowVideoAdCallback(){//广告回调
        ReportStatus(1,1);
    }

    /**
     * Reports status 3 when the ad starts a download.
     */
    public static void DownVideoAdApkCallback(){//下载广告点击下载apk回调
         ReportStatus(3,1);
    }

    /**
     * Reports status 4 when the video is closed.
     */
    public static void CloseVideoAdCallback(){
        ReportStatus(4,1);//广告回调
    }

    /**
     * Does nothing while REQUEST_URL is empty. Each call builds a new OkHttpClient and enqueues
     * one request. With VIDEOTYPE 2, status 4 and subType 1, it appends
     * "&type=2&status=4&sup_type=1" to REQUEST_URL.
     */
    public static void ReportStatus(int status,int subType){
        if(!"".equals(REQUEST_URL)){
            String url = REQUEST_URL+"&type="+VIDEOTYPE+"&status="+status+"&sup_type="+subType;

            PrintLogMsg("url="+url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            //新建一个任务call
            Call call = client.newCall(request);
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
            // thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in jsonStr for both parsing
                    // and the log line below.
                    String jsonStr = response.body().string();
                    try {
                        final JSONObject object = new JSONObject(jsonStr);

                        // A response without "ret", or with ret 0, changes nothing; any other ret
                        // shows the server's message.
                        if(object.has("ret")){
                            if(object.getInt("ret")==0){
                                if(AppActivity.s_AppActivity != null) {

                                }
                            }else{
                                // Toasts must be shown on the main thread, so the toast is posted
                                // there; object is final so the runnable can read it.
                                AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getString throws if "msg" is missing; the catch keeps
                                        // that from failing the UI-thread runnable.
                                        try {
                                            Toast.makeText(AppActivity.s_AppActivity, object.getString("msg"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the raw body is logged even when it is not
                    // valid JSON.
                    PrintLogMsg("rESULT===>"+jsonStr);
                }
            });
        }

    }

    /**
     * Reports are sent only for events that happen after this sets a non-empty URL.
     */
    public static void SetAdReportInfo(int videotype,String url){
        VIDEOTYPE = videotype;
        REQUEST_URL = url;
    }


    /**
     * Does nothing if the activity is null or the SDK is already initialized. Unlike ShowVideoAd,
     * this listener does not play an ad when one exists; it only tells native code when there is
     * none.
     */
    public static void InitVideoAd(){
        if(AppActivity.s_AppActivity != null) {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //===========广告回调
                    if(!VIDEOINIT) {
                        VIDEOINIT = true;
                        // Debug mode off and SDK logging on, configured before init.
                        ADSDK.getInstance().setDebug(false).setLogSwitch(true);
                        ADSDK.getInstance().init(AppActivity.s_AppActivity, "YOUR_APP_ID", "YOUR_APP_KEY", new AdEventListener() {

                            @Override
                            public void onAdExist(boolean isAdExist, long code) {
                                PrintLogMsg("onAdExist......");
                                if (isAdExist) {
                                    PrintLogMsg("有广告");

                                } else {
                                    // Native callback telling the game that no ad is available.
                                    NoVideoAd();
                                    PrintLogMsg("没有广告");
                                    VIDEOSHOW = false;
                                }
                            }

                            @Override
                            public void onVideoCached(boolean isCached) {
                                PrintLogMsg("onVideoCached....");
                                if (isCached) {
                                    PrintLogMsg("已缓存广告视频");
                                } else {
                                    PrintLogMsg("缓存广告视频失败");
                                }
                            }

                            @Override
                            public void onVideoStart() {
                                // Cleared at each start so that a completion flag from an earlier
                                // video cannot award this one.
                                PLAYVIDEOFINISH = false;
                                PrintLogMsg("开始播放");
                                ShowVideoAdCallback();
                                VIDEOSHOW = true;
                            }

                            @Override
                            public void onVideoCompletion(boolean isLookBack) {
                                PrintLogMsg("播放完成");
                                // A replay (isLookBack true) earns no reward.
                                if (!isLookBack) {
                                    PLAYVIDEOFINISH = true;
                                    PrintLogMsg("奖励已发放");
                                }

                            }

                            @Override
                            public void onVideoClose(int currentPosition) {
                                VIDEOSHOW = false;
                                CloseVideoAdCallback();
                                // currentPosition is in milliseconds and integer division
                                // truncates, e.g. 15500 logs as 15 seconds.
                                PrintLogMsg("关闭广告视频，当前进度[" + currentPosition / 1000 + "]秒");
                            }

                            @Override
                            public void onVideoError(String reason) {
                                VIDEOSHOW = false;
                                PrintLogMsg("视频播放错误，错误信息[" + reason + "]");
                            }

                            @Override
                            public void onLandingPageClose(boolean status) {
                                PrintLogMsg("落地页关闭");
                                VIDEOSHOW = false;
                                // The flag is cleared before the award, so start, then
                                // completion(false), then landing page close awards once, and a
                                // second landing page close awards nothing.
                                if (PLAYVIDEOFINISH) {
                                    PLAYVIDEOFINISH = false;
                                    VideoAdAwardCallback(1);
                                }

                            }

                            @Override
                            public void onDownloadStart() {
                                DownVideoAdApkCallback();
                                PrintLogMsg("开始下载");
                            }

                            @Override
                            public void onNetRequestError(String error) {
                                VIDEOSHOW = false;
                                PrintLogMsg("网络请求错误，错误信息[" + error + "]");
                            }


                        });
                    }

                }
            });
        }

    }



    /**
     * On the first call it initializes the SDK and leaves playback to onAdExist. On later calls it
     * checks readiness directly in the else branch. If InitVideoAd ran first, only the else branch
     * is used.
     */
    public static void ShowVideoAd(){
        if(AppActivity.s_AppActivity != null) {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrintLogMsg("视频广告begin......");

                    if(!VIDEOINIT) {
                        VIDEOINIT = true;
                        ADSDK.getInstance().setDebug(false).setLogSwitch(true);
                        ADSDK.getInstance().init(AppActivity.s_AppActivity, "YOUR_APP_ID", "YOUR_APP_KEY", new AdEventListener() {

                            @Override
                            public void onAdExist(boolean isAdExist, long code) {
                                PrintLogMsg("onAdExist......");
                                if (isAdExist) {
                                    PrintLogMsg("有广告");
                                    // A nonzero status means an ad is ready to play. Status 0
                                    // tells native code there is none and starts a load, so a
                                    // later call can succeed.
                                    int status = ADSDK.getInstance().getAdStatus(AppActivity.s_AppActivity);
                                    if(status != 0){
                                        // Keeps a second request from opening another video while
                                        // one is already showing.
                                        if(!VIDEOSHOW){
                                            VIDEOSHOW = true;
                                            ADSDK.getInstance().showAdVideo(AppActivity.s_AppActivity);
                                        }

                                    }else {
                                        PrintLogMsg("有广告 NO_AD");
                                        NoVideoAd();
                                        ADSDK.getInstance().load(AppActivity.s_AppActivity);
                                    }
                                } else {
                                    NoVideoAd();
                                    PrintLogMsg("没有广告");
                                    VIDEOSHOW = false;
                                }
                            }

                            @Override
                            public void onVideoCached(boolean isCached) {
                                PrintLogMsg("onVideoCached....");
                                if (isCached) {
                                    PrintLogMsg("已缓存广告视频");
                                } else {
                                    PrintLogMsg("缓存广告视频失败");
                                }
                            }

                            @Override
                            public void onVideoStart() {
                                PLAYVIDEOFINISH = false;
                                PrintLogMsg("开始播放");
                                ShowVideoAdCallback();
                                VIDEOSHOW = true;
                            }

                            @Override
                            public void onVideoCompletion(boolean isLookBack) {
                                PrintLogMsg("播放完成");
                                if (!isLookBack) {
                                    PLAYVIDEOFINISH = true;
                                    PrintLogMsg("奖励已发放");
                                }

                            }

                            @Override
                            public void onVideoClose(int currentPosition) {
                                VIDEOSHOW = false;
                                CloseVideoAdCallback();
                                PrintLogMsg("关闭广告视频，当前进度[" + currentPosition / 1000 + "]秒");
                            }

                            @Override
                            public void onVideoError(String reason) {
                                VIDEOSHOW = false;
                                PrintLogMsg("视频播放错误，错误信息[" + reason + "]");
                            }

                            @Override
                            public void onLandingPageClose(boolean status) {
                                PrintLogMsg("落地页关闭");
                                VIDEOSHOW = false;
                                if (PLAYVIDEOFINISH) {
                                    PLAYVIDEOFINISH = false;
                                    VideoAdAwardCallback(1);
                                }

                            }

                            @Override
                            public void onDownloadStart() {
                                DownVideoAdApkCallback();
                                PrintLogMsg("开始下载");
                            }

                            @Override
                            public void onNetRequestError(String error) {
                                VIDEOSHOW = false;
                                PrintLogMsg("网络请求错误，错误信息[" + error + "]");
                            }

                        });
                    }else{
                        // Same ready/no-ad decision as onAdExist above, used once the SDK is
                        // already initialized.
                        int status = ADSDK.getInstance().getAdStatus(AppActivity.s_AppActivity);
                        if(status != 0){
                            if(!VIDEOSHOW){
                                VIDEOSHOW = true;
                                ADSDK.getInstance().showAdVideo(AppActivity.s_AppActivity);
                            }

                        }else {
                            PrintLogMsg("有广告 NO_AD");
                            NoVideoAd();
                            ADSDK.getInstance().load(AppActivity.s_AppActivity);
                        }
                    }



                }
            });
        }
    }

    /**
     * All messages go to the info log under one fixed tag.
     */
    private static void PrintLogMsg(String msg){
        Log.i("ZQ",msg);
    }

    /**
     * Implemented in native code via JNI. Both are called from the SDK listener callbacks above.
     */
    public static native void NoVideoAd();
    public static native void VideoAdAwardCallback(int type);


}
