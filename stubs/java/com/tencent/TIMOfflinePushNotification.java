// Stand-in for the IM SDK (com.tencent.TIMOfflinePushNotification): a push that arrived while the
// app was away; doNotify shows its content as a system notification.
package com.tencent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class TIMOfflinePushNotification {
    private String content;
    private final TIMGroupReceiveMessageOpt opt;

    public TIMOfflinePushNotification(String content, TIMGroupReceiveMessageOpt opt) {
        this.content = content;
        this.opt = opt;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return opt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification.Builder(context)
                .setSmallIcon(iconId)
                .setContentText(content)
                .build());
    }
}
