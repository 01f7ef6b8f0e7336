package com.syletor.pay.aidl;

// A pay result: a WsIPay.REVAL_PAY_* code and its message.
interface IWsCallback {
    void back(int code, String msg);
}
