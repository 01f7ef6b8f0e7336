// Stand-in for Coocaa's pay API (com.coocaa.ccapi.CcApi), a billing service of Skyworth TVs: on any
// other device purchase throws; on a Skyworth TV the purchase fails (status 1: unpaid).
package com.coocaa.ccapi;

import android.content.Context;
import android.os.Build;

public class CcApi {
    public static final int STATUS_FAILED = 1;

    public interface PurchaseCallBack {
        void pBack(int resultstatus, String tradid, String resumeMsg, String purchWay);
    }

    public CcApi(Context context) {
    }

    public void purchase(OrderData order, PurchaseCallBack callBack) {
        if (!"Skyworth".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new IllegalStateException("CcApi: not a Coocaa TV (" + Build.MANUFACTURER + ")");
        }
        System.out.println("Coocaa pay: app " + order.appcode + ", " + order.productName + ", " + order.amount
                + " yuan, trade " + order.tradeId + ", " + order.specialType);
        callBack.pBack(STATUS_FAILED, order.tradeId, "not paid", "");
    }
}
