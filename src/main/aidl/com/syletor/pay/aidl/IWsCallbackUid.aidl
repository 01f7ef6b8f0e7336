package com.syletor.pay.aidl;

import com.syletor.pay.aidl.WsUserInfoAM;

// The signed-in user of the pay service.
interface IWsCallbackUid {
    void back(int code, String msg, in WsUserInfoAM info);
}
