/*
 * Static wrappers around the Commplatform SDK for initialisation and payment. Each public call
 * does nothing when AppActivity.s_AppActivity is null. Otherwise it builds the SDK request on that
 * activity's UI thread, and SDK callbacks are posted back to the UI thread. The payment request
 * takes its app label from getApplicationName and its package name from the same activity.
 */
package org.cocos2dx.cpp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.listener.CallbackListener;

public class TianJinUnicomPayUtils
{	
    /**
     * 初始化天津联通支付
     */
	public static void TianJinUnicomPayInit() 
	{
        // Without the activity there is no UI thread or context for the SDK, so initialisation is
        // skipped silently.
        if (AppActivity.s_AppActivity != null) 
        {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppId("YOUR_APP_ID");
                    appInfo.setAppKey("YOUR_APP_KEY");
                    appInfo.setCtx(AppActivity.s_AppActivity);
                    appInfo.setVersionCheckStatus(0);

                    Commplatform.getInstance().Init(0, appInfo, new CallbackListener<Integer>() 
                    {
                        @Override
                        public void callback(final int resultCode, Integer result) 
                        {
                            // The callback is re-posted to the UI thread, reading s_AppActivity
                            // again at callback time.
                            AppActivity.s_AppActivity.runOnUiThread(new Runnable() 
                            {
                                @Override
                                public void run() 
                                {
                                    if (resultCode == 0) 
                                    {
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }    
	}

    /**
     * 应用名称
     * @return 应用名称的String字符串
     */
	public static String getApplicationName() 
	{
		// Fallback label returned when no activity is available.
		String applicationName = "示例应用";
		if (AppActivity.s_AppActivity != null) 
		{
			PackageManager packageManager = null;
			 ApplicationInfo applicationInfo = null;
			
			try 
			{
				packageManager = AppActivity.s_AppActivity.getPackageManager();
				// Looks up this app's own package entry so the label comes from its installed
				// manifest.
				applicationInfo = packageManager.getApplicationInfo(AppActivity.s_AppActivity.getPackageName(), 0);
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				applicationInfo = null;
			}

			applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		}
		return applicationName;
	}

    /**
     * 天津联通 支付接口
     */
    public static void TianJinUnicomPay(final String goodname, final String orderid, final String notifyurl, final String code, final int rmb) 
    {
        // Returns at once; the outcome arrives only through the SDK callback.
        if (AppActivity.s_AppActivity != null) 
        {
            AppActivity.s_AppActivity.runOnUiThread(new Runnable() 
            {
                @Override
                public void run()
                {
                    // Order id, product code and notify URL pass through unchanged; goodname fills
                    // subject, description and note.
                    Payment buyInfo = new Payment();
                    buyInfo.setTradeNo(orderid);
                    buyInfo.setProductId(code);
                    buyInfo.setSubject(goodname);
                    // rmb is in hundredths, and dividing by 100.0 keeps the fraction: 1999 becomes
                    // 19.99, where integer division would give 19.
                    buyInfo.setAmount(rmb/100.0);
                    buyInfo.setDesc(goodname);
                    buyInfo.setCurrency("CNY");
                    buyInfo.setNote(goodname);
                    buyInfo.setThirdAppId("YOUR_APP_ID");
                    buyInfo.setThirdAppName(getApplicationName());
                    buyInfo.setThirdAppPkgname(AppActivity.s_AppActivity.getPackageName());

                    // 设置支付结果异步通知地址
                    buyInfo.setNotifyURL(notifyurl);

                    // The SDK call receives the activity as its context and reports back through
                    // the listener below.
                    Commplatform.getInstance().uniPayExt(buyInfo, AppActivity.s_AppActivity, new CallbackListener<PayResult>() 
                    {
                        @Override
                        public void callback(final int resultCode, final PayResult payResult) 
                        {
                            AppActivity.s_AppActivity.runOnUiThread(new Runnable() 
                            {
                                @Override
                                public void run() 
                                {
                                    if (resultCode == 0 || resultCode != -18003) 
                                    {
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
	}

}
