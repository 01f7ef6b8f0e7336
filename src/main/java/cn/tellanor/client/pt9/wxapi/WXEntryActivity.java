/*
 * Receives the results WeChat sends back to the app and routes them using two static flags. With
 * mIsShare true, every intent goes to the Umeng WeChat handler, whose WeChat API calls onReq or
 * onResp here; both forward to Umeng's event handler and close the activity. With mIsShare false,
 * onCreate parses the intent itself as a SendAuth response and hands the auth code to native code:
 * wechatCallback when mIsBind is set, otherwise wechatAppLoginCallback, and wechatCallback with an
 * empty string on any error. onDestroy clears mIsBind, so a bind request lasts for a single
 * activity.
 */
package cn.tellanor.client.pt9.wxapi;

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
	/**
	 * Static, so it has to be set before WeChat opens this activity. It is read only in
	 * handleIntent.
	 */
	public static boolean mIsBind = false;
	public static boolean mIsShare = true;//true 分享
	protected UMWXHandler mWxHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mIsShare) {
			UMShareAPI umShareAPI = UMShareAPI.get(this);
			mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
			mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

			mWxHandler.getWXApi().handleIntent(this.getIntent(), this);
		}
		else {
			handleIntent(getIntent());
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// mWxHandler stays null when the activity was created with mIsShare false, so the result
		// is dropped and the activity just closes.
		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onResp(resp);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onReq(req);
		}
		finish();
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// With mIsShare false, a new intent is ignored, because handleIntent runs only from
		// onCreate.
		if (mIsShare) {
			// After this, later getIntent calls return the new intent instead of the one that
			// started the activity.
			setIntent(intent);
			UMShareAPI umShareAPI = UMShareAPI.get(this);
			mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
			mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

			mWxHandler.getWXApi().handleIntent(intent, this);
		}
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (mIsBind) {
				wechatCallback(resp.code);
			} else {
				Log.i("ZQ","resp.code==>?"+resp.code);
				wechatAppLoginCallback(resp.code);
			}
		} else {
			// Any code other than ERR_OK goes to wechatCallback with an empty string, even when
			// mIsBind is false.
			wechatCallback("");
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		mIsBind = false;
		super.onDestroy();
	}

	/**
	 * Instance native methods, called from onCreate on the main thread just before finish.
	 */
	public native void wechatCallback(String code);
	public native void wechatAppLoginCallback(String code);
}
