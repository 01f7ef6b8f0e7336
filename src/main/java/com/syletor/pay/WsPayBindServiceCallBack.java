/*
 * Callback told whether binding to the pay service succeeded or failed.
 */
package com.syletor.pay;

/**
 * 绑定服务结果回调
 */
public interface WsPayBindServiceCallBack {

    void onBindServiceSucceed();

    void onBindServiceFailure();
}
