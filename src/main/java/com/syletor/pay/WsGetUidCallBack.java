/*
 * Callback that receives a result code and the user info for a uid request.
 */
package com.syletor.pay;

/**
 * 用户信息回调
 */
public interface WsGetUidCallBack {

    void callBack(int code, WsUserInfo info);
}
