/*
 * Fetches one advert by id from the web service in a background AsyncTask, parses a successful
 * reply into an AdvertInfoEntity, opens PaActivity with it, and reports the outcome through
 * RequestPaInfoCallback. A static flag lets only one such fetch run at a time. The shared static
 * tConfig receives the credentials of each accepted call. A second, fire-and-forget call reports
 * an ad action to the same service and ignores the reply.
 */
package cn.tellanor.pauisdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import cn.tellanor.pagloud.PA;
import cn.tellanor.pauisdk.Entity.AdvertInfoEntity;
import cn.tellanor.pauisdk.Entity.HttpResult;
import cn.tellanor.pauisdk.Interface.RequestPaInfoCallback;
import cn.tellanor.pauisdk.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPaUtil {
    /**
     * Cleared in onPreExecute and set again at the end of onPostExecute, both on the main thread.
     * While it is false, RequestAdvertInfo returns at once with no callback, so an overlapping
     * call is lost, not queued.
     */
    private static boolean mLoadFinish = true;
    /**
     * Shared by every caller; each accepted RequestAdvertInfo overwrites its four fields before
     * the task starts.
     */
    public static PA.Config tConfig = new PA.Config();
    /**
     * The callback must be non-null and always receives paid. Success fires after PaActivity is
     * started. HTTP 200 with ret not 0 gives RequestFail(ret), and any other HTTP status gives
     * RequestFail(status). No result at all gives 28, and an org.json error gives -5. Any other
     * exception gives -1, including a fastjson parse failure or one thrown by startActivity or
     * RequestSuccess.
     */
    public static void RequestAdvertInfo(final Context ctx, final String appid, final  String appkey, final String thirdAppid, final String deviceid, final int  paid,final RequestPaInfoCallback callback){

        if(mLoadFinish){
            tConfig.appID = appid;
            tConfig.appKey = appkey;
            tConfig.deviceID = deviceid;
            tConfig.thirdAppID = thirdAppid;
             new AsyncTask<Void, Void, HttpResult>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mLoadFinish = false;
                }

                @Override
                protected HttpResult doInBackground(Void... voids) {
                    // If encoding throws, the value stays null and String.format writes the text
                    // null into the URL.
                    String appName = null;
                    String pkgName = null;
                    try {
                         appName =  URLEncoder.encode(Utils.getAppName(ctx),"UTF-8");
                         pkgName =  URLEncoder.encode( ctx.getPackageName(),"UTF-8");
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
                    String urlFormat = "http://paweb.example/api.php?m=AdvertPa&a=ui_advert_info_by_id&deviceid=%s&pa_id=%d&third_app_name=%s&app_id=%s&app_key=%s&third_app_id=%s&third_app_pkg_name=%s";
                    String url = String.format(urlFormat,deviceid, paid,appName,appid,appkey,thirdAppid,pkgName );
                    // The app key is masked in the logged URL
                    Utils.Mylog("request URL="+String.format(urlFormat,deviceid, paid,appName,appid,"***",thirdAppid,pkgName ));
                    //创建Request 默认Get请求
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = client.newCall(request);

                    Response response = null;
                    try {
                        // Blocks the background thread. An IOException leaves response null, which
                        // ends as RequestFail(28).
                        response = call.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    HttpResult result = null;
                    if (response != null){
                        try {
                            // Reads the whole body as text; a failure here also leaves result
                            // null.
                            result = new HttpResult(response.code(), response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }
                @Override
                protected void onPostExecute(HttpResult response) {
                   if( response != null){
                       try {
                           String resultStr =  response.getResultStr();
                           Utils.Mylog( resultStr );
                           if(response.getCode() == 200){
                               JSONObject obj = new JSONObject(resultStr);
                               // getInt throws JSONException when ret is missing or not numeric,
                               // which leads to RequestFail(-5).
                               int ret = obj.getInt("ret");
                               if (ret == 0) {
                                   AdvertInfoEntity entity = JSON.parseObject(obj.getString("content"), AdvertInfoEntity.class);
                                   Intent intent = new Intent(ctx, PaActivity.class);
                                   intent.putExtra("DATA",  entity );
                                   ctx.startActivity(intent);
                                   Utils.Mylog(entity.toString());

                                   callback.RequestSuccess(paid);

                               }else{
                                   Log.e("Tellanor", "HttpCode="+response.getCode());
                                   callback.RequestFail(ret,paid);
                               }
                           }else{
                               callback.RequestFail(response.getCode(),paid);
                           }

                       } catch (JSONException e) {
                           e.printStackTrace();
                           callback.RequestFail(-5, paid);

                       } catch (Exception e){
                           e.printStackTrace();
                           callback.RequestFail(-1, paid);

                       }
                   }else {
                       callback.RequestFail(28, paid);
                   }
                    // Reopens the gate so the next RequestAdvertInfo call can start a fetch.
                    mLoadFinish = true;
                }
            }.execute();
        }
    }

    /**
     * Sends one report with no gate and no callback. The URL is built on the caller's thread, and
     * a network failure is only printed.
     */
    public static void StatisticsPaSdkPoint(String trackid,  int paid,  int pagameid,int action_type,  String action_pos){
        final   String url = String.format("http://paweb.example/api.php?m=PAUISDK&a=report_ad_action&track_id=%s&&game_id=%d&pa_id=%d&action_type=%d&action_pos=%s",trackid, pagameid,  paid,action_type,action_pos  );
 
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                Utils.Mylog("request URL="+url);
                //创建Request 默认Get请求
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = client.newCall(request);

                Response response = null;
                try {
                    response = call.execute();
                    // The reply is not read; closing it frees the connection.
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The returned response is already closed and onPostExecute does nothing with it;
                // after an IOException it is null.
                return response;
            }
            @Override
            protected void onPostExecute(Response response) {

             }
        }.execute();
    }
}
