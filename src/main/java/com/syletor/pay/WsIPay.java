package com.syletor.pay;

import android.content.Context;
import android.os.RemoteException;

/**
 * Client side of the bound pay service. Call init first, then bind with startService, and only
 * then call payAndBack or getUid.
 */
public interface WsIPay {

    /**
     * 调用服务方法
     *
     * @return 0:调用成功
     */
    public abstract int payAndBack(WsPayOrder order,
                                   WsPayOrderCallBack callBack)
            throws WsPayBinderException, WsPayParamsException, RemoteException;

    /**
     * 启动服务
     *
     * @return true：已启动
     */
    public abstract boolean startService();

    /**
     * 初始化
     *
     * @param context
     * @param key     申请的key(access_key)
     * @param secret  申请的密钥(secret_key)
     */
    public abstract void init(Context context, String key, String secret);


    /**
     * 断开服务
     */
    public abstract void endService();

    /**
     * 是否连接上服务
     *
     * @return true:已连接
     */
    public abstract boolean isConnection();


    /**
     * 获取用户信息
     * @param callBack 用户信息回调
     */
    public abstract int getUid(WsGetUidCallBack callBack)throws WsPayBinderException, RemoteException;

    /**
     * payAndBack returning 0 only means the request was handed to the service. The pay outcome
     * arrives later through the callback.
     */
    public static final int REVAL_PAY_SUCESS = 0;// 支付成功
    public static final int REVAL_PAY_CANCEL = -1;// 支付取消
    public static final int REVAL_PAY_ERROR = -2;// 支付出错

    /**
     * Bind variant that reports the result through the callback on the main thread instead of a
     * return value.
     */
    void startService(WsPayBindServiceCallBack wsPayBindServiceCallBack);
}
