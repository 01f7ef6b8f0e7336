package com.syletor.pay.aidl;

import com.syletor.pay.aidl.IWsCallback;
import com.syletor.pay.aidl.IWsCallbackUid;

// The pay service's side: takes an order and answers through the callback.
interface IWsPay {
    void payAndSetCallBack(String key, String extra, String orderCode, float price, String proName,
            int proNum, String note, String packageName, IWsCallback callback);

    void getUid(IWsCallbackUid callback);
}
