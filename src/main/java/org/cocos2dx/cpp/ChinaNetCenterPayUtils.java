/*
 * Wraps the WsPay SDK for payments. InitChinaNetCenterPay obtains its singleton, initializes it
 * with the app key and secret and starts its service on the UI thread, storing it in mPayImpl.
 * ChinaNetCenterPay then builds a one-item WsPayOrder and submits it through payAndBack, also on
 * the UI thread. Init must come first: while mPayImpl is null the payment call does nothing.
 * Exceptions raised while submitting are caught and shown as short toasts.
 */
package org.cocos2dx.cpp;

import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.syletor.pay.WsPay;
import com.syletor.pay.WsPayBinderException;
import com.syletor.pay.WsPayOrder;
import com.syletor.pay.WsPayOrderCallBack;
import com.syletor.pay.WsPayParamsException;

public class ChinaNetCenterPayUtils {
    /**
     * Null until the posted init Runnable has run, and reset to null when init is called without
     * an activity.
     */
    private static WsPay mPayImpl=null;
    public static void InitChinaNetCenterPay(final String  appkey,final String appSecret)
    {
        if(AppActivity.s_AppActivity!=null) {
            // The assignment happens inside the posted Runnable, so a pay call made from another
            // thread before it runs still sees null and is dropped.
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPayImpl = WsPay.getInstance();
                    mPayImpl.init(AppActivity.s_AppActivity,appkey,appSecret);
                    mPayImpl.startService();
                }
            });
        }
        else
            mPayImpl=null;
    }
    /**
     * Returns silently when init has not completed or there is no activity.
     */
    public static void ChinaNetCenterPay(final String goodname, final String orderid,final float rmb)
    {
        if(mPayImpl!=null&&AppActivity.s_AppActivity!=null) {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WsPayOrder order = new WsPayOrder();
                    // Quantity is fixed at 1 and rmb is the unit price; the good name is used both
                    // as product name and as note.
                    order.setProNum(1);
                    order.setProName(goodname);
                    order.setPrice(rmb);
                    order.setNote(goodname);
                    order.setSellerOrderCode(orderid);
                    try {
                        // Each of the three checked SDK exceptions is printed and shown as a toast
                        // with its own text; none is rethrown to the caller.
                        mPayImpl.payAndBack(order, new WsPayOrderCallBack() {
                            @Override
                            public void callBack(int val,final String msg) {
                                Message message = new Message();
                                message.what =  val;
                                message.obj = msg;
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Toast.makeText(AppActivity.s_AppActivity, "RemoteException 回调异常  ", Toast.LENGTH_SHORT).show();
                    } catch (WsPayBinderException e) {
                        e.printStackTrace();
                        Toast.makeText(AppActivity.s_AppActivity, "WsPayBinderException 服务binder为空", Toast.LENGTH_SHORT).show();
                    } catch (WsPayParamsException e) {
                        e.printStackTrace();
                        Toast.makeText(AppActivity.s_AppActivity, "WsPayParamsException 参数异常  " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
