package com.syletor.pay;

/**
 * 支付结果回调
 */
public interface WsPayOrderCallBack {

    /**
     * @param code WsIPay.REVAL_PAY_SUCESS / REVAL_PAY_CANCEL / REVAL_PAY_ERROR
     */
    void callBack(int code, String msg);
}
