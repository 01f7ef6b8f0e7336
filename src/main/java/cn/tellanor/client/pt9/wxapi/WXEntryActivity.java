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

/**
 * Receives WeChat callbacks. When mIsShare is set, the intent goes through the share handler.
 * Otherwise it is read as a login response and its code is passed to native code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * This flag is static, so all instances share it. onDestroy resets it to false, so set it
	 * again before each bind.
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
	public void onResp(BaseResp arg0) {
		// mWxHandler stays null when mIsShare was false, so events are forwarded only in share
		// mode. The activity finishes either way.
		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onResp(arg0);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq arg0) {
		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onReq(arg0);
		}
		finish();
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (mIsShare) {
			// setIntent keeps getIntent() in step with the newest intent.
			setIntent(intent);
			UMShareAPI umShareAPI = UMShareAPI.get(this);
			mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
			mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

			mWxHandler.getWXApi().handleIntent(intent, this);
		}
	}

	private void handleIntent(Intent paramIntent) {
		SendAuth.Resp localResp = new SendAuth.Resp(paramIntent.getExtras());
		// errCode 0 means success. Any other value reports an empty code through wechatCallback,
		// even when not binding.
		if (localResp.errCode == 0) {
			if (mIsBind) {
				wechatCallback(localResp.code);
			} else {
				Log.i("ZQ","resp.code==>?"+localResp.code);
				wechatAppLoginCallback(localResp.code);
			}
		} else {
			wechatCallback("");
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		mIsBind = false;
		super.onDestroy();
	}

	public native void wechatCallback(String paramString);
	public native void wechatAppLoginCallback(String paramString);
}
