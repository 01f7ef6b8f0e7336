/*
 * Checks that TianJinUnicomPayUtils sets up the pay plugin by starting ProxyServicePlusA with
 * PayService as its target class. It also checks that a payment reaches the plugin and ends in an
 * unpaid toast.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sdk.commplatform.NewProcess;
import com.sdk.commplatform.ProxyServicePlusA;
import com.sdk.tvsdk.PayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TianJinUnicomPayUtilsTest {

    @Test
    public void initThenPayReachThePluginWhichAnswersUnpaid() throws Exception {
        NewProcess.start();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        TianJinUnicomPayUtils.TianJinUnicomPayInit();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ProxyServicePlusA.class.getName(), started.getComponent().getClassName());
        assertEquals(PayService.class.getName(), started.getStringExtra(ProxyServicePlusA.EXTRA_CLASS));

        TianJinUnicomPayUtils.TianJinUnicomPay("100 coins", "order-1", "http://127.0.0.1/notify", "coins100", 1500);
        // The price 1500 is shown as 15.00, so the amount is passed in hundredths of a yuan.
        assertEquals("100 coins 15.00 CNY: unpaid", ShadowToast.getTextOfLatestToast());
    }
}
