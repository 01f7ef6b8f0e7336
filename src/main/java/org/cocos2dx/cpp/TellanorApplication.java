/*
 * Runs process-wide startup for the app. It first forces the UI language from the distribution
 * channel. It then starts the ad SDK, CrashReport, MobileAds, MobclickAgent and TIMManager, and
 * wires PushAgent with custom message, notification and click handlers. Offline push for
 * TIMManager is enabled in every process, but vendor push registration and the
 * offline-notification listener only in the main process. Two channel lookups coexist:
 * Util.getChannel drives language and AppActivity.WX_ID, while the private getChannel feeds crash
 * reporting from manifest meta-data.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.tellanor.client.im.ChatMessageEntity;
import cn.steamingnow.R;

import com.veltatra.client.ads.ADApplication;
import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.MobileAds;
import com.huawei.android.pushagent.api.PushManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.social.CCApp;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Locale;

public class TellanorApplication extends CCApp {

    /**
     * Assigned only in onCreate and kept so the configured agent stays reachable from the
     * instance.
     */
    private PushAgent mPushAgent;

    public static final String ADAPPID = "YOUR_AD_APP_ID";
    public static final String SET_IM_OFFLINE_SETTING_ACTION = "SET_IM_OFFLINE_SETTING_ACTION";

    @Override
    public void onCreate() {
        super.onCreate();

        // WX_ID starts from what the Util helper derives from this context and is replaced only
        // for the "longshi" channel. "glouden" keeps the default WX_ID but still switches to
        // English; any other channel stays Chinese.
        AppActivity.WX_ID = cn.tellanor.client.util.Util.GetWxid(this);
        String language = "zh";
        if( Util.getChannel(this.getApplicationContext()).equals("longshi")){
            AppActivity.WX_ID = "YOUR_WX_APP_ID";
            language = "en";
        }else if( Util.getChannel(this.getApplicationContext()).equals("glouden")){
            language = "en";
        }
        //强制语言
        Locale myLocale = new Locale(language);
        // The JVM default gets the bare language, while the resource configuration gets
        // SIMPLIFIED_CHINESE for "zh" and the bare Locale otherwise. updateConfiguration applies
        // this to the app's Resources before the SDKs below start.
        Locale.setDefault(myLocale);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = language.equals("zh") ? Locale.SIMPLIFIED_CHINESE : myLocale;
        getResources().updateConfiguration(config, dm);


        // TIMManager has to be initialized before SetImOfflineSetting, which configures it through
        // the same singleton.
        ADApplication.getInstance().init(this, ADAPPID, false, true);
        //腾讯Bugly
        BuglyInit();
        //谷歌广告
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        MobclickAgent.setDebugMode(false);


        TIMManager.getInstance().init(this);
        SetImOfflineSetting();

        //在程序启动时候实例化
        mPushAgent = PushAgent.getInstance(this);


        // setAlias binds this device's generated ID to the agent under the alias type "Tellanor".
        mPushAgent.setDebugMode(true);
        //设置别名
        mPushAgent.setAlias(Util.GenerateDeviceID(this), "Tellanor");

        //自定义handler
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The Handler is created on the thread delivering the message, so the Runnable
                // runs on that thread's Looper. It records the message through UTrack and shows
                // msg.custom as a long Toast.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("ZQ", "收到消息。。1。");
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.i("ZQ", "收到消息。。。");
                Notification notification;
                // builder_id selects the presentation. 1 builds a RemoteViews layout filled with
                // the message's title and text; any other id falls back to the parent handler's
                // default notification.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        builder.setContent(myNotificationView)
                                .setContentTitle(msg.title)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        notification = builder.build();
                        // Setting the field on the built Notification, as well as through
                        // setContent, ensures the returned object carries this layout as its
                        // contentView.
                        notification.contentView = myNotificationView;
                        break;
                    default:
                        //其他builder_id使用默认通知
                        notification = super.getNotification(context, msg);
                        break;
                }
                return notification;
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        // Only clicks with a custom action are overridden, showing msg.custom as a Toast; other
        // click kinds keep the parent class's behaviour.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Enabled after both handlers are set, so messages handled after registration already use
        // them.
        mPushAgent.enable();

        // The registration ID is only logged here, not stored.
        String device_token = UmengRegistrar.getRegistrationId(this);

        Log.i("ZQ", "device_token=>"+device_token);


    }

    private void SetImOfflineSetting(){
        // 离线推送配置
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().configOfflinePushSettings(settings);

        //关闭IMSDK错误信息收集
        TIMManager.getInstance().disableCrashReport();


        // Application.onCreate runs once in every process the app starts. Push registration and
        // the listener are therefore limited to the main process; other processes only get the
        // settings above.
        boolean isMainProcess = MsfSdkUtils.isMainProcess(this);
        Log.i("ZQ", "flag===>" + isMainProcess);

        if(isMainProcess){
            registerPush();

            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only ReceiveAndNotify notifications are acted on. The content is parsed as a
                    // ChatMessageEntity: "Text" shows its own text, "Voice" a localized voice
                    // label, and any other type a generic new-message label. An exception anywhere
                    // in parsing or notifying is caught, and then nothing is shown.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify){
                        String contentStr = notification.getContent();
                        try {
                            ChatMessageEntity chatmessageEntity = JSON.parseObject(contentStr,ChatMessageEntity.class);
                            if(chatmessageEntity.getType().equals("Text")){
                                notification.setContent(chatmessageEntity.getText());
                            } else if(chatmessageEntity.getType().equals("Voice")){
                                notification.setContent(getString(R.string.chat_voice_message_notifaction_lab));
                            }else{
                                notification.setContent(getString(R.string.chat_new_message_notifaction_lab));
                            }
                            notification.doNotify(getApplicationContext(),R.drawable.icon);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }

    }

    /**
     * Builds a CrashReport strategy tagged with the manifest channel, version and package, then
     * initializes crash reporting and attaches the generated device ID as user data.
     */
    private void BuglyInit(){

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);

        strategy.setAppChannel(getChannel());

        // Reported as code then name in parentheses, e.g. versionCode 12 and versionName "1.3"
        // give "12(1.3)". A failed lookup leaves its part empty.
        strategy.setAppVersion(getVersionCode(this) + "("+ getVersionName(this) +")" );
        strategy.setAppPackageName(getPackageName());

        //初始化应用
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);

        CrashReport.putUserData(this, "UserDeviceId", Util.GenerateDeviceID(this));
    }

    /**
     * Reads this app's own PackageInfo and returns versionCode as text, or an empty string if the
     * package is not found.
     */
    public String getVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String version = "";
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String version = "";
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value; "tellanor" remains only when the package lookup
     * itself fails.
     */
    private String getChannel(){
        String channel = "tellanor";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Checks the lowercased manufacturer against two substrings, and the first match picks
     * MiPushClient or PushManager. Any other device registers no vendor push here.
     */
    public void registerPush() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            return;
        }
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            PushManager.requestToken(this);
            return;
        }
    }
}
