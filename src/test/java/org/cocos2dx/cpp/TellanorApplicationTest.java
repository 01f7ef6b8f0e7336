/*
 * Exercises TellanorApplication start-up under Robolectric. It covers the Chinese locale of the
 * default channel and the English locale and WeChat ID chosen for other channels from the
 * UMENG_CHANNEL meta-data. It also covers the custom layout of the Umeng push handler's
 * notification and the notification shown for offline Tencent pushes of each message type. The
 * channel tests edit the package meta-data and then call onCreate again, so the application reads
 * the new channel.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.steamingnow.R;

import com.tencent.TIMManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TellanorApplicationTest {

    @Test
    public void appStartsWithTheChannelsLocale() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting up the activity is what the assert below expects to publish it in
        // AppActivity.s_AppActivity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(TellanorApplication.class, app.getClass());
        assertSame(activity, AppActivity.s_AppActivity);
        assertEquals("tellanor", Util.getChannel(app));
        assertEquals("zh", Locale.getDefault().getLanguage());
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
    }

    @Test
    public void longshiChannelTakesEnglishAndItsWeChatId() {
        TellanorApplication app = (TellanorApplication) RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // onCreate is called again below, so the edited channel gets read.
        info.metaData.putString("UMENG_CHANNEL", "longshi");

        app.onCreate();

        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("YOUR_WX_APP_ID", AppActivity.WX_ID);
    }

    @Test
    public void gloudenChannelGetsEnglishResources() {
        TellanorApplication app = (TellanorApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "glouden");
        app.onCreate();
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void pushHandlerFillsTheCustomNotificationView() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        // builder_id 1 is the case expected to use the custom notification_view layout, filled
        // with the message title and text.
        msg.builder_id = 1;
        msg.title = "Server news";
        msg.text = "A new game is out";

        Notification notification = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);

        assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
        // RemoteViews hold only a layout and its actions; applying them inflates a real view whose
        // TextViews can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Server news", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("A new game is out", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
    }

    @Test
    public void offlinePushShowsTheTextOrTheLabelOfItsType() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row pairs an offline push payload with the text expected for it: a Text push shows
        // its own text, while Voice and Image pushes show a fixed string resource.
        String[][] pushes = {
                {"{\"type\":\"Text\",\"text\":\"game tonight?\"}", "game tonight?"},
                {"{\"type\":\"Voice\"}", app.getString(R.string.chat_voice_message_notifaction_lab)},
                {"{\"type\":\"Image\"}", app.getString(R.string.chat_new_message_notifaction_lab)}};
        for (String[] push : pushes) {
            TIMManager.getInstance().pushOffline(push[0]);
            // Every push is expected under notification id 1, so each pass reads the one just
            // posted.
            Notification shown = shadowOf(nm).getNotification(1);
            assertEquals(push[1], shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }
}
