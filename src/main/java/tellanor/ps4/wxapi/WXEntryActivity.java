/*
 * Receives WeChat SDK callbacks for this package and routes them by the static flags on
 * cn.tellanor.client.wxapi.WXEntryActivity, not by its own fields. When that class's mIsShare is
 * set, the intent goes to the UMShareAPI WeChat handler, which calls onReq or onResp here; each
 * forwards to the handler's event handler and finishes. Otherwise the intent is decoded as a
 * SendAuth response and its code goes to the client class's wechatCallback or
 * wechatAppLoginCallback. onDestroy clears the client class's mIsBind.
 */
package tellanor.ps4.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    public static boolean mIsBind=false;
    public static boolean mIsShare=true;
    protected UMWXHandler mWxHandler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(cn.tellanor.client.wxapi.WXEntryActivity.mIsShare) {
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            // The WeChat handler is fetched and given this activity before the intent is handed to
            // its API, so callbacks reach this activity.
            mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
            mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            mWxHandler.getWXApi().handleIntent(getIntent(), this);
        }
        else{
            handleIntent(getIntent());
        }

    }

    private void handleIntent(Intent intent) {
        // Any code other than ERR_OK reports an empty string through wechatCallback whatever the
        // bind flag is; on success mIsBind chooses wechatCallback, otherwise
        // wechatAppLoginCallback gets the code.
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (cn.tellanor.client.wxapi.WXEntryActivity.mIsBind) {
                cn.tellanor.client.wxapi.WXEntryActivity.wechatCallback(resp.code);
            } else {
                Log.i("ZQ", "resp.code==>?");
                cn.tellanor.client.wxapi.WXEntryActivity.wechatAppLoginCallback(resp.code);
            }
        }
        else{
            cn.tellanor.client.wxapi.WXEntryActivity.wechatCallback("");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The client's bind flag is reset on every destroy, so it must be set again before the
        // next auth response is handled.
        cn.tellanor.client.wxapi.WXEntryActivity.mIsBind=false;
        super.onDestroy();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With the share flag off a new intent is ignored, because handleIntent is reached only
        // from onCreate.
        if(cn.tellanor.client.wxapi.WXEntryActivity.mIsShare) {
            // setIntent keeps getIntent in step with the intent now being handled.
            setIntent(intent);
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
            mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            mWxHandler.getWXApi().handleIntent(intent, this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // mWxHandler stays null when the share flag was off, and then the request just finishes
        // the activity.
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onResp(baseResp);
        }
        finish();
    }

}
