/*
 * Starts AppActivity, inits TianJinUnicomPayUtils, then carries the recorded service start through
 * by hand, building ProxyServicePlusA from it and taking the plug-in's PayService from its binder.
 * It prints the service's host, dex path and whether its context uses the proxy's resources, then
 * pays once and prints the toast.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sdk.commplatform.ProxyServicePlusA;
import com.sdk.commplatform.framework.util.SdkUtils;
import com.sdk.tvsdk.PayService;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TianJinUnicomPayUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * TianJin Unicom pay as the engine drives it after AppActivity has started: init loads the pay
 * plug-in (raw resource tvsdk) through Commplatform, the plug-in's service runs in a proxy
 * service, and a pay gets the plug-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPluginExample {

    @Test
    public void pay() {
        // The activity must be running before init, since the started service is read back from
        // AppActivity.s_AppActivity.
        Robolectric.buildActivity(AppActivity.class).setup();

        TianJinUnicomPayUtils.TianJinUnicomPayInit();
        System.out.println("plug-in loaded from " + SdkUtils.getSdkLoadPath());

        Intent started = shadowOf(AppActivity.s_AppActivity).getNextStartedService();
        System.out.println("plug-in started " + started.getComponent().getShortClassName() + " with "
                + ProxyServicePlusA.EXTRA_CLASS + "=" + started.getStringExtra(ProxyServicePlusA.EXTRA_CLASS));
        ProxyServicePlusA proxy = Robolectric.buildService(ProxyServicePlusA.class, started).create().get();
        // onStartCommand is called directly with flags 0 and startId 1, and its return value is
        // printed.
        System.out.println("proxy onStartCommand -> " + proxy.onStartCommand(started, 0, 1) + " (START_STICKY is 1)");
        // The cast requires onBind to return a PayService.LocalBinder.
        PayService service = ((PayService.LocalBinder) proxy.onBind(started)).getService();
        System.out.println("plug-in service runs in " + service.host.getClass().getSimpleName() + ", dex "
                + service.dexPath + ", its context's resources are the plug-in's: "
                + (service.dynamicContext.getResources() == ProxyServicePlusA.mResource));

        // 1500 is the amount in fen, as the printout below labels it.
        TianJinUnicomPayUtils.TianJinUnicomPay("100 coins", "order-1", "http://127.0.0.1/notify", "coins100", 1500);
        System.out.println("pay 1500 fen -> toast on AppActivity: " + ShadowToast.getTextOfLatestToast());
    }
}
