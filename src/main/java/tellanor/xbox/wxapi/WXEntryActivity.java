/*
 * Handles WeChat SDK callbacks for this package, steered by the static flags on
 * cn.tellanor.client.wxapi.WXEntryActivity rather than by its own fields. If that class's mIsShare
 * is set, the intent goes to the UMShareAPI WeChat handler, which calls back onReq or onResp; both
 * forward to the handler's event handler and then finish. If not, the intent is read as a SendAuth
 * response and its code is passed to the client class's wechatCallback or wechatAppLoginCallback.
 * onDestroy clears the client class's mIsBind.
 */
package tellanor.xbox.wxapi;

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
            // The handler is set up with this activity before it processes the intent, so its
            // callbacks arrive here.
            mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
            mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            mWxHandler.getWXApi().handleIntent(getIntent(), this);
        }
        else{
            handleIntent(getIntent());
        }

    }

    private void handleIntent(Intent intent) {
        // A code other than ERR_OK always sends an empty string to wechatCallback; ERR_OK sends
        // the auth code to wechatCallback when mIsBind is set and to wechatAppLoginCallback
        // otherwise.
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
        // Clearing the client's bind flag on every destroy means it has to be set again before
        // another auth response arrives.
        cn.tellanor.client.wxapi.WXEntryActivity.mIsBind=false;
        super.onDestroy();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the share flag a new intent does nothing, since handleIntent runs only from
        // onCreate.
        if(cn.tellanor.client.wxapi.WXEntryActivity.mIsShare) {
            // Keeps getIntent pointing at the intent being processed.
            setIntent(intent);
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            mWxHandler = (UMWXHandler) umShareAPI.getHandler(SHARE_MEDIA.WEIXIN);
            mWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            mWxHandler.getWXApi().handleIntent(intent, this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // mWxHandler is null when the share flag was off; in that case the request only finishes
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
