// Stand-in for the billing provider's pay plug-in (the apk bundled as raw resource tvsdk): the
// entry that Commplatform loads from the apk. Init succeeds and starts the plug-in's service
// through a proxy; a pay shows its answer in a toast on the activity and hands it to the
// listener: unpaid, unless a test sets answer.
package com.sdk.tvsdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sdk.commplatform.ProxyServicePlusA;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.listener.CallbackListener;

import java.util.Locale;

public class SdkEntry {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_UNPAID = -18003;
    /** The answer to each pay. */
    public static int answer = PAY_UNPAID;

    public void init(int mode, AppInfo appInfo, CallbackListener<Integer> listener) {
        appInfo.ctx.startService(new Intent(appInfo.ctx, ProxyServicePlusA.class)
                .putExtra(ProxyServicePlusA.EXTRA_CLASS, PayService.class.getName()));
        listener.callback(0, mode);
    }

    public void uniPayExt(Payment payment, Activity activity, CallbackListener<PayResult> listener) {
        PayResult result = new PayResult();
        result.setTradeNo(payment.getTradeNo());
        String text = String.format(Locale.US, "%s %.2f %s: %s", payment.getSubject(), payment.getAmount(),
                payment.getCurrency(), answer == PAY_SUCCESS ? "paid" : "unpaid");
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        listener.callback(answer, result);
    }
}
