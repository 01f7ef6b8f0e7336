/*
 * Handles the results WeChat returns to the app, choosing a path from static flags that callers
 * set beforehand. With mIsShare true, the start intent and any later intent are passed to the
 * Umeng WeChat handler. It calls back onReq or onResp, which forward to Umeng's event handler and
 * then finish the activity. With mIsShare false, the start intent is read directly as a SendAuth
 * response, and the code is sent to the static native wechatCallback (bind) or
 * wechatAppLoginCallback (login), or an empty string goes to wechatCallback on failure. onDestroy
 * resets mIsBind to false after every use.
 */
package cn.tellanor.client.wxapi;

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
	 * Chooses which native callback receives a successful code; it only matters when mIsShare is
	 * false.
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
		// Null only when onCreate took the direct-parse path, so the response is not forwarded and
		// the activity simply closes.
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

		// Only the Umeng path reacts to a new intent; in direct-parse mode, a later intent is not
		// handled.
		if (mIsShare) {
			// Replaces the stored intent so that getIntent matches the one being handled.
			setIntent(intent);
			UMShareAPI umShareAPI = UMShareAPI.get(this);
			mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
			mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

			mWxHandler.getWXApi().handleIntent(intent, this);
		}
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		// Logs the raw error code before the branch, so failed logins can be seen even though they
		// only produce an empty callback.
		Log.i("ZQ", "resp.errCode=="+resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Log.i("ZQ", mIsBind+"  resp.code==>?"+resp.code);
			if (mIsBind) {
				wechatCallback(resp.code);
			} else {
				wechatAppLoginCallback(resp.code);
			}
		} else {
			// Failures always go to wechatCallback, whichever of bind or login was requested.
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
     * Static natives, so the native side binds them as class methods and does not need the
     * activity instance.
     */
    public static native void wechatCallback(String code);
	public static native void wechatAppLoginCallback(String code);
}
