/*
 * Calls each payment entry point the engine uses once AppActivity is running, and prints the toast
 * or other visible result each one leaves. Before the activity starts, PayService is registered
 * with the package manager under PayService.ACTION and its binder is given to bindService, so the
 * ChinaNetCenterPayUtils flow has a service to bind. QQPayUtils and CooCaaPayUtils each run twice
 * with one condition changed in between, the installed package or the manufacturer, so the output
 * contrasts the two cases.
 */
package cn.steamingnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import cn.tellanor.client.pay.QQPayUtils;

import com.syletor.pay.WsPay;
import com.syletor.pay.service.PayService;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.cocos2dx.cpp.AlitvPayUtils;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ChinaNetCenterPayUtils;
import org.cocos2dx.cpp.CooCaaPayUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts each payment the way the engine does, after AppActivity, against the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    private static void toast(String what) {
        System.out.println(what + " -> toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ChinaNetCenter pay service stand-in, registered as a service answering WsPay's action.
        ComponentName payService = new ComponentName(app, PayService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(payService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(payService, new IntentFilter(PayService.ACTION));
        // Robolectric hands this binder to any bindService for the component instead of performing
        // a real bind.
        shadowOf(app).setComponentNameAndServiceForBindService(payService, Robolectric.setupService(PayService.class).onBind(null));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Sets the emulated wall clock to the real current time, so code that reads the current
        // time sees the present.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());

        // Constructing QQPayUtils starts the payment at once; the object itself is not kept.
        new QQPayUtils(activity, "app1", "bargainor1", "qq_order_1", "token1", "sig1", "HMAC-SHA1", "nonce1");
        toast("QQ pay, QQ not installed");
        PackageInfo qq = new PackageInfo();
        qq.packageName = OpenApiFactory.QQ_PACKAGE;
        qq.versionCode = 1;
        // With a package named OpenApiFactory.QQ_PACKAGE installed, the second run is the
        // installed case, and the count of requests OpenApiFactory received is printed.
        shadowOf(app.getPackageManager()).installPackage(qq);
        new QQPayUtils(activity, "app1", "bargainor1", "qq_order_1", "token1", "sig1", "HMAC-SHA1", "nonce1");
        System.out.println("QQ pay, QQ installed -> requests handed to QQ: " + OpenApiFactory.requests.size());

        AlitvPayUtils.AlitvInit("key1", "secret1", "http://notify.example/ali", "Gold", "6", "ali_order_1");
        toast("AliTV pay");

        CooCaaPayUtils.CooCaaPay("Gold", "http://notify.example/coocaa", "coocaa_order_1", 6f);
        toast("CooCaa pay on this device");
        ShadowBuild.setManufacturer("Skyworth");
        // Identical to the previous call; only the manufacturer reported by Build has changed.
        CooCaaPayUtils.CooCaaPay("Gold", "http://notify.example/coocaa", "coocaa_order_1", 6f);
        toast("CooCaa pay on a Skyworth TV");

        ChinaNetCenterPayUtils.InitChinaNetCenterPay("key1", "secret1");
        // Runs main-looper work queued during init before the first pay.
        ShadowLooper.idleMainLooper();
        ChinaNetCenterPayUtils.ChinaNetCenterPay("Gold", "ws_order_1", 6f);
        // This order id contains spaces and '!', and the toast printed next shows the response to
        // it.
        ChinaNetCenterPayUtils.ChinaNetCenterPay("Gold", "ws order 2!", 6f);
        toast("ChinaNetCenter pay, bad order id");
        // The callback prints the code and info that getUid reports.
        WsPay.getInstance().getUid((code, info) -> System.out.println("ChinaNetCenter user: " + code + " " + info));
    }
}
