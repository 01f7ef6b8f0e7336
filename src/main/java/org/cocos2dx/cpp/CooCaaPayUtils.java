/*
 * Submits a purchase to the CcApi payment SDK on the UI thread and reports the outcome in a toast.
 * CooCaaPay builds an OrderData from the fixed app code, the product name, a fixed product type, a
 * JSON fragment carrying the notify URL, the trade id and the amount. It then calls purchase with
 * a callback that maps the result status to a message. A new CcApi is created on every call and
 * kept in the static api field.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

import cn.steamingnow.R;

import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;

public class CooCaaPayUtils
{
    /**
     * Sent as the app code on every order.
     */
    private static final String COOCAA_CODE = "2208";
    private static CcApi api ;
	public static void CooCaaPay(final String goodname,final String notifyUrl,final String orderID,final float rmb)
    {
        if(AppActivity.s_AppActivity!=null) {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    api = new CcApi(AppActivity.s_AppActivity);
                    OrderData order = new OrderData();
                    order.setappcode(COOCAA_CODE);
                    order.setProductName(goodname);
                    order.setProductType("虚拟");
                    // The notify URL is placed inside a one-field JSON object by string
                    // concatenation, e.g. notifyUrl "u" gives {"notify_url":"u"}.
                    order.setSpecialType("{\"notify_url\":\"" + notifyUrl + "\"}");
                    order.setTradeId(orderID);
                    order.setamount(rmb);
                    CcApi.PurchaseCallBack callBack = new CcApi.PurchaseCallBack() {
                        @Override
                        public void pBack(int resultstatus, String tradid,
                                          String resumeMsg, String purchWay) {
                            // No toast once the activity is finishing; status 0 maps to the
                            // success tip, 1 to the failure tip and any other value to the
                            // exception tip.
                            if (!AppActivity.s_AppActivity.isFinishing()) {
                                String tips;
                                if (resultstatus == 0)
                                    tips = AppActivity.s_AppActivity.getString(R.string.pay_success_tips);
                                else if (resultstatus == 1)
                                    tips = AppActivity.s_AppActivity.getString(R.string.pay_faile_tips);
                                else
                                    tips = AppActivity.s_AppActivity.getString(R.string.pay_exception_tips);
                                Toast.makeText(AppActivity.s_AppActivity, tips, Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    // Any exception from purchase is printed and answered with the
                    // isnot_coocaa_device_tips toast instead of propagating.
                    try {
                        api.purchase(order, callBack);
                    } catch (Exception e) {
                        Toast.makeText(AppActivity.s_AppActivity, R.string.isnot_coocaa_device_tips, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
