// Stand-in for the ChinaNetCenter pay service that com.syletor.pay.WsPay binds (action
// com.syletor.pay.service.BASE_TYPE_SERVICE), a billing service in another app: it keeps each order
// in `orders` and answers it cancelled (unpaid); its user is a guest with no token.
package com.syletor.pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syletor.pay.WsIPay;
import com.syletor.pay.aidl.IWsCallback;
import com.syletor.pay.aidl.IWsCallbackUid;
import com.syletor.pay.aidl.IWsPay;
import com.syletor.pay.aidl.WsUserInfoAM;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayService extends Service {
    public static final String ACTION = "com.syletor.pay.service.BASE_TYPE_SERVICE";
    public static final List<String> orders = new CopyOnWriteArrayList<>();

    private final IWsPay.Stub binder = new IWsPay.Stub() {
        @Override
        public void payAndSetCallBack(String key, String extra, String orderCode, float price, String proName,
                                      int proNum, String note, String packageName, IWsCallback callback)
                throws android.os.RemoteException {
            String order = packageName + " key " + key + ": " + orderCode + ", " + proNum + " x " + proName
                    + " at " + price + " (" + note + ")";
            System.out.println("pay service order: " + order + " -> cancelled");
            orders.add(order);
            callback.back(WsIPay.REVAL_PAY_CANCEL, "cancelled " + orderCode);
        }

        @Override
        public void getUid(IWsCallbackUid callback) throws android.os.RemoteException {
            callback.back(0, "guest", new WsUserInfoAM("guest", "", "{}", new HashMap<String, String>()));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
