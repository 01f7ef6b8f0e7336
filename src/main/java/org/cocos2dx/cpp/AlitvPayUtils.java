/*
 * Starts a purchase through the AliTv SDK, initializing the SDK on the UI thread before the first
 * payment. AlitvInit is the entry point: if the shared AlitvInitSuccess flag is already set it
 * goes straight to Buy, otherwise it calls AliTvSdk.init and calls Buy from the init-finished
 * callback. Buy hands the order to AliTvSdk.payFromServer and turns the payment results into
 * toasts. An init error, auth error, auth cancel or logout clears the flag, so the next AlitvInit
 * call runs init again.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

import cn.steamingnow.R;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;

public class AlitvPayUtils
{
    /**
     * Shared between init and payment: it is set only in onInitFinish and cleared by each failure
     * callback, and it decides whether AlitvInit skips init.
     */
    public static boolean AlitvInitSuccess=false;
    /**
     * Reached from the UI-thread Runnable in AlitvInit; every toast uses
     * AppActivity.s_AppActivity, so that field must still be non-null when results arrive.
     */
    public static void Buy(String goodname,String rmb,final String orderid,final String notify)
    {
                AliTvSdk.payFromServer(goodname, rmb, orderid, notify, new Listeners.IPayListener() {

                    @Override
                    public void onError(String orderId, int code, String msg) {
                        // The failure text joins the order id, the localized failure tip and the
                        // SDK message, e.g. order "A1" and message "x" give "A1" + tip + "x".
                        Toast.makeText(AppActivity.s_AppActivity, orderId+ AppActivity.s_AppActivity.getString(R.string.pay_faile_tips)+msg,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(String orderId, int code) {
                        Toast.makeText(AppActivity.s_AppActivity, R.string.pay_cancel_tips,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String orderId, int code) {
                        Toast.makeText(AppActivity.s_AppActivity, R.string.pay_success_tips,
                                Toast.LENGTH_LONG).show();
                    }

                    // This two-argument error overload is empty, so errors reported through it
                    // show nothing to the user.
                    @Override
                    public void onError(String code, String msg) {
                    }
                });
    }
    /**
     * Does nothing when s_AppActivity is null; otherwise the init-or-buy decision is posted to the
     * UI thread.
     */
    public static void AlitvInit(final String appkey,final String appSecret,final String notifyUrl,final String goodname,final String rmb,final String orderid) {
        if(AppActivity.s_AppActivity!=null) {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AlitvInitSuccess) {
                        Buy(goodname, rmb, orderid, notifyUrl);
                    } else {
                        AliTvSdk.init(AppActivity.s_AppActivity, appkey, appSecret, new Listeners.IInitListener() {

                            @Override
                            public void onInitFinish() {
                                // The flag is set before Buy, so later calls skip init; Buy then
                                // uses the purchase parameters captured when this Runnable was
                                // built.
                                AlitvInitSuccess = true;
                                Buy(goodname, rmb, orderid, notifyUrl);
                            }

                            @Override
                            public void onInitError(String errorMsg) {
                                AlitvInitSuccess = false;
                                Toast.makeText(AppActivity.s_AppActivity, errorMsg, Toast.LENGTH_LONG).show();

                            }
                        }, new Listeners.IAuthListener() {
                            // A successful auth leaves the flag as init left it.
                            @Override
                            public void onAuthSucess(int code) {
                            }

                            @Override
                            public void onAuthError(int code, String msg) {
                                AlitvInitSuccess = false;
                                Toast.makeText(AppActivity.s_AppActivity, msg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onAuthCancel() {
                                AlitvInitSuccess = false;
                                Toast.makeText(AppActivity.s_AppActivity, R.string.alitv_oauth_cancel, Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onLogout() {
                                AlitvInitSuccess = false;
                                Toast.makeText(AppActivity.s_AppActivity, R.string.alitv_userlogout_tips, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

}
