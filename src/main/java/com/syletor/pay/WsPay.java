/*
 * Client for a payment service reached through an Android bound service. The caller runs init with
 * a key and context, binds with one of the startService variants, and then calls payAndBack or
 * getUid once the binder has arrived. The ServiceConnection stores the binder in mIpay and posts
 * bind success or failure to the main thread. Orders are checked locally before they are sent, and
 * results come back through AIDL stubs that forward to the caller's callbacks. endService unbinds
 * and clears the shared state.
 */
package com.syletor.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.syletor.pay.aidl.IWsCallback;
import com.syletor.pay.aidl.IWsCallbackUid;
import com.syletor.pay.aidl.IWsPay;
import com.syletor.pay.aidl.WsUserInfoAM;

/**
 *
 * 避免用户多次调用start 进行重复绑定，必须在每次启动网络支付的时候调用isConnection 验证是否已经连接成功
 *
 */

public class WsPay implements WsIPay {

    private final String TAG = "WsPay";

    private Context mContext;

    /**
     * Volatile because the connection callbacks write this on the main thread while payment calls
     * may read it from other threads; the same holds for mIpay.
     */
    private volatile boolean isConnection = false;

    private boolean isBind = false;

    public static final int PAY_SUCESS = 0;

    private String key;

    private String secret;

    private volatile IWsPay mIpay;

    private WsPayOrder order;

    private WsPayOrderCallBack mCallBack;

    private ServiceConnection connBase;

    /**
     * Message 1 reports a bind success and message 0 a disconnect. Both run on the main thread
     * against whichever callback startService(callback) stored last.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(bindServiceCallBack != null){
                    bindServiceCallBack.onBindServiceSucceed();
                }
            }

            if(msg.what == 0){
                if(bindServiceCallBack != null){
                    bindServiceCallBack.onBindServiceFailure();
                }
            }

        }
    };
    private WsPayBindServiceCallBack bindServiceCallBack;




    /**
     * Shared instance. The constructor is also public, and each instance keeps its own connection
     * and state.
     */
    static WsPay instance = new WsPay();

    public static WsPay getInstance() {
        return instance;
    }

    public WsPay() {
        super();
        connBase = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "onServiceDisconnected mIpay = null");
                isConnection = false;
                // The message is handled on a later main-thread turn, by which time mIpay is
                // already null.
                mHandler.sendEmptyMessage(0);
                mIpay = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isConnection = true;
                mIpay = IWsPay.Stub.asInterface(service);
                // The success message is sent after mIpay is set, so onBindServiceSucceed sees a
                // usable binder.
                mHandler.sendEmptyMessage(1);
                Log.i(TAG, "onServiceConnected " + mIpay);
            }

        };
    }

    /**
     * 初始化
     *
     * @param context
     * @param key     申请的key(access_key)
     * @param secret  申请的密钥(secret_key)
     */
    @Override
    public void init(Context context, String key, String secret) {
        this.key = key;
        this.secret = secret;
        this.mContext = context;
    }


    /**
     * 支付并获取支付结果
     * @param order
     * @param callback 支付结果返回
     * @return 0:成功调用
     * @throws WsPayBinderException
     * @throws WsPayParamsException
     * @throws RemoteException
     */
    @Override
    public int payAndBack(WsPayOrder order, WsPayOrderCallBack callback) throws WsPayBinderException, WsPayParamsException, RemoteException {
        // Initialization is checked first: an empty key or a missing context throws before the
        // order is examined.
        if (TextUtils.isEmpty(key) || mContext == null) {
            throw new WsPayParamsException("Has not yet been initialized");
        }
        verifyOrder(order);
        // The order and callback are kept in fields for the private payAndBack, so a second call
        // replaces them.
        mCallBack = callback;
        this.order = order;
        return payAndBack();
    }
  /**
     * 校验订单参数
     * @param order
     * @throws WsPayParamsException 参数不合法
     */
    private void verifyOrder(WsPayOrder order) throws WsPayParamsException{
        if (order == null) {
            throw new WsPayParamsException("Order is null");
        }
        if (order.getSellerOrderCode() == null) {
            throw new WsPayParamsException("OrderNum is null");
        }

        // The code must be at most 32 characters of letters, digits, underscore, pipe and hyphen.
        // For example, AB_12-x passes, while a 33-character code or one containing a space fails.
        if (order.getSellerOrderCode().length() > 32
                || !WsRegularUtil.matchString(order.getSellerOrderCode())) {
            throw new WsPayParamsException(
                    "OrderNum is illegal, regulation:^[a-z0-9A-Z_|-]+$ and less 32 characters");
        }
        if (TextUtils.isEmpty(order.getProName())
                || order.getProName().length() > 30) {
            throw new WsPayParamsException(
                    "shopName is illegal, it is null or more than 30 characters");
        }
        // The 0.009 floor accepts a float 0.01, which may sit just under 0.01, and rejects 0.005.
        // The upper limit 99999 itself is allowed.
        if (order.getPrice() < 0.009 || order.getPrice() > 99999) {
            throw new WsPayParamsException(
                    "Order money is illegal,regulation:  0.01 <= money <= 99999");
        }
        // Example: a quantity of 0 or 10000 fails, while 1 and 9999 pass.
        if (order.getProNum() < 1 || order.getProNum() > 9999) {
            throw new WsPayParamsException(
                    "order shopCount is not valid,regulation: 1 <= shopCount <= 9999");
        }
    }
    private int payAndBack() throws WsPayBinderException, RemoteException {
        // If the bind is still pending, the calling thread waits one second, checks once more, and
        // then gives up with WsPayBinderException.
        if (mIpay == null) {
            Log.w(TAG, "--1th---mIpay == null----" + new Time());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mIpay == null) {
                Log.w(TAG, "--2th---mIpay == null----" + new Time());
                throw new WsPayBinderException("Pay binder == null");
            } else {
                Log.w(TAG, "--2th---mIpay != null----" + new Time());
            }
        }
        String packageString = mContext.getPackageName();
        // The callback is copied into a final local, so a later payAndBack that replaces mCallBack
        // cannot redirect this order's result.
        final WsPayOrderCallBack callBack = mCallBack;
        mIpay.payAndSetCallBack(key, "xx", order.getSellerOrderCode(),
                order.getPrice(), order.getProName(), order.getProNum(),
                order.getNote(), packageString, new IWsCallback.Stub() {

                    @Override
                    public void back(int code, String msg) throws RemoteException {
                        if (callBack != null) {
                            callBack.callBack(code, msg);
                        }
                    }
                });
        // This only means the request reached the service. The payment outcome arrives later as
        // the code and message passed to the callback.
        return PAY_SUCESS;
    }

    @Override
    public int getUid(final WsGetUidCallBack callBack) throws WsPayBinderException,
            RemoteException {
        // Same pending-bind grace as for payment, but only half a second.
        if (mIpay == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mIpay == null) {
                throw new WsPayBinderException("Pay binder == null");
            }
        }
        mIpay.getUid(new IWsCallbackUid.Stub() {
            @Override
            public void back(int code, String msg, WsUserInfoAM info) throws RemoteException {
                if (callBack != null) {
                    Log.d(TAG, info == null ? "null" : info.toString());
                    // The message is wrapped even when info is null; in that case uid, token and
                    // extensions stay null.
                    callBack.callBack(code, new WsUserInfo(msg, info));
                }
            }
        });
        return PAY_SUCESS;
    }

    /**
     * 启动服务
     *
     * @return true：已启动
     */
    @Override
    public boolean startService() {
        if (mContext == null) {
            throw new UnsupportedOperationException("Has not yet been initialized");
        }
        Intent intent = new Intent();
        intent.setAction("com.syletor.pay.service.BASE_TYPE_SERVICE");
        // Returns bindService's answer, while isBind is set to true either way.
        boolean result = mContext.bindService(explicit(intent), connBase, Context.BIND_AUTO_CREATE);
        isBind = true;
        return result;
    }
    /**
     * 启动服务
     *
     */
    @Override
    public void startService(WsPayBindServiceCallBack bindServiceCallBack) {
        // The callback is stored before the context check, so it is kept even when this call
        // throws.
        this.bindServiceCallBack = bindServiceCallBack;

        if (mContext == null) {
            throw new UnsupportedOperationException("Has not yet been initialized");
        }
        Intent intent = new Intent();
        intent.setAction("com.syletor.pay.service.BASE_TYPE_SERVICE");
       mContext.bindService(explicit(intent), connBase, Context.BIND_AUTO_CREATE);
       isBind = true;

    }

    // Android 5.0 on binds explicit intents only: the service that answers the action, else none (this app).
    private Intent explicit(Intent intent) {
        ResolveInfo info = mContext.getPackageManager().resolveService(intent, 0);
        return info == null ? intent.setPackage(mContext.getPackageName())
                : intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /**
     * 断开服务
     */
    @Override
    public void endService() {
        // Unbinds only after a bind request, then resets the flags and the binder itself.
        // isConnection then reads false, and payment calls throw until a new bind connects.
        if (connBase != null && isBind)
            mContext.unbindService(connBase);
        isBind = false;
        isConnection = false;
        mIpay = null;
    }

    /**
     * 是否连接上服务
     *
     * @return true:已连接
     */
    @Override
    public boolean isConnection() {
        return isConnection;
    }

}
