/*
 * Receives WeChat callback intents and routes them one of two ways, chosen by the static mIsShare
 * flag of cn.tellanor.client.wxapi.WXEntryActivity. When that flag is set, the Umeng WeChat
 * handler is set up to decode the intent, and onReq and onResp forward to its event handler.
 * Otherwise the intent is read here as a login response, and its code goes to that class's static
 * callbacks. The activity finishes after each event, and onDestroy clears the other class's
 * mIsBind flag.
 */
package com.fentavik.tellanor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static boolean mIsBind = false;
	public static boolean mIsShare=true;
	protected UMWXHandler mWxHandler=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(cn.tellanor.client.wxapi.WXEntryActivity.mIsShare){
        	UMShareAPI umShareAPI = UMShareAPI.get(this);
    		mWxHandler=((UMWXHandler)umShareAPI.getHandler(SHARE_MEDIA.WEIXIN));
    		mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
    		mWxHandler.getWXApi().handleIntent(getIntent(), this);
    	}else{
    		handleIntent(getIntent());
    	}
    }
	
    private void handleIntent(Intent intent){
    	// The auth response is rebuilt straight from the intent extras. Only ERR_OK carries a
    	// usable code, and mIsBind picks the bind callback over the app-login callback.
    	SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	if (cn.tellanor.client.wxapi.WXEntryActivity.mIsBind) {
        		cn.tellanor.client.wxapi.WXEntryActivity.wechatCallback(resp.code);
        	} else {
        		Log.i("ZQ","resp.code==>?"+resp.code);
        		cn.tellanor.client.wxapi.WXEntryActivity.wechatAppLoginCallback(resp.code);
        	}
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        default:
        	// Denied, cancelled and every other code all report an empty string through the bind
        	// callback.
        	cn.tellanor.client.wxapi.WXEntryActivity.wechatCallback("");
            break;
        }
        finish();
    }

    @Override
	protected void onDestroy() {
		cn.tellanor.client.wxapi.WXEntryActivity.mIsBind = false;
		super.onDestroy();
	}

	@Override
    protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(cn.tellanor.client.wxapi.WXEntryActivity.mIsShare) {
			// setIntent makes getIntent return the newest intent on a reused instance; without the
			// share flag, a new intent is ignored.
			setIntent(intent);
			UMShareAPI umShareAPI = UMShareAPI.get(this);
			mWxHandler=((UMWXHandler)umShareAPI.getHandler(SHARE_MEDIA.WEIXIN));
			mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
			mWxHandler.getWXApi().handleIntent(intent, this);
		}
    }

	@Override
	public void onReq(BaseReq req) {
		if(mWxHandler  != null)
			mWxHandler.getWXEventHandler().onReq(req);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if(mWxHandler  != null)
			mWxHandler.getWXEventHandler().onResp(resp);
		finish();
	}

}
