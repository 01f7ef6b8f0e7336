// Stand-in for Alibaba TV's pay SDK (com.de.aligame.api.AliTvSdk), a billing service: init needs an
// app key and secret; a payment with a bad order or amount fails, any other is cancelled (unpaid).
package com.de.aligame.api;

import android.app.Activity;
import android.text.TextUtils;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {
    public static final int CODE_BAD_ORDER = 1;
    public static final int CODE_CANCELLED = 2;

    public static void init(Activity activity, String appKey, String appSecret,
                            Listeners.IInitListener initListener, Listeners.IAuthListener authListener) {
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            initListener.onInitFinish();
        } else {
            initListener.onInitError("AliTvSdk: app key and secret are needed");
        }
    }

    public static void payFromServer(String goodName, String rmb, String orderId, String notifyUrl,
                                     Listeners.IPayListener listener) {
        System.out.println("AliTV pay: " + goodName + ", " + rmb + " yuan, order " + orderId + ", notify " + notifyUrl);
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(goodName) || !(amount(rmb) > 0)) {
            listener.onError(orderId, CODE_BAD_ORDER, "bad order or amount");
        } else {
            listener.onCancel(orderId, CODE_CANCELLED);
        }
    }

    private static double amount(String rmb) {
        try {
            return Double.parseDouble(rmb);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
