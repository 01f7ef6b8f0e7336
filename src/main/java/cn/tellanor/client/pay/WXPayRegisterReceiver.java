/*
 * Registers the app's WeChat ID with the WeChat SDK each time this receiver gets any broadcast. It
 * creates a new IWXAPI for each call and reads the ID from AppActivity.WX_ID at that moment.
 */
package cn.tellanor.client.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AppActivity;

public class WXPayRegisterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// No app ID is given when the API is created; registerApp below supplies it.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		Log.i("ZQ", "AppActivity.WX_ID=="+AppActivity.WX_ID);
		api.registerApp(AppActivity.WX_ID);
	}
}
