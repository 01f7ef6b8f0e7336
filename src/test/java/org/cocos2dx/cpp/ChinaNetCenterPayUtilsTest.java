/*
 * Registers the pay service with Robolectric's package manager so that a bind to its action
 * reaches a real service instance. It then sends two orders and checks that only the well-formed
 * one reaches the service, in its recorded text form. The other order raises a parameter error
 * shown as a toast.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.syletor.pay.service.PayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChinaNetCenterPayUtilsTest {

    @Test
    public void orderReachesThePayServiceAndABadOneShowsItsToast() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName pay = new ComponentName(app, PayService.class);
        // The service, its intent filter and the binder returned on bind are set up before the
        // activity and the init, so the bind can resolve to them.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(pay);
        shadowOf(app.getPackageManager()).addIntentFilterForService(pay, new IntentFilter(PayService.ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(pay, Robolectric.setupService(PayService.class).onBind(null));
        Robolectric.buildActivity(AppActivity.class).setup();
        // orders is static, so entries from earlier tests are cleared first.
        PayService.orders.clear();

        ChinaNetCenterPayUtils.InitChinaNetCenterPay("key1", "secret1");
        // Idling lets the bind complete before the first order is sent.
        ShadowLooper.idleMainLooper();
        ChinaNetCenterPayUtils.ChinaNetCenterPay("Gold", "order_1", 6f);
        // An order id with a space and "!" must be rejected, leaving one recorded order.
        ChinaNetCenterPayUtils.ChinaNetCenterPay("Gold", "order 2!", 6f);
        ShadowLooper.idleMainLooper();

        assertEquals(1, PayService.orders.size());
        assertEquals("cn.steamingnow key key1: order_1, 1 x Gold at 6.0 (Gold)", PayService.orders.get(0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("WsPayParamsException"));
    }
}
