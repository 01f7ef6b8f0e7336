/*
 * Tests WsPay, the client side of a bound PayService, under Robolectric. The first test makes the
 * package manager resolve PayService's action to a real PayService binder, then drives a payment,
 * a user lookup and unbinding. The second checks that payAndBack rejects malformed orders with
 * WsPayParamsException.
 */
package com.syletor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.syletor.pay.service.PayService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WsPayTest {

    /**
     * Builds an order from the four fields that the second test varies.
     */
    private static WsPayOrder order(String code, String name, float price, int num) {
        WsPayOrder order = new WsPayOrder();
        order.setSellerOrderCode(code);
        order.setProName(name);
        order.setPrice(price);
        order.setProNum(num);
        return order;
    }

    @Test
    public void serviceAnswersThePayAndTheUserThroughTheCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName pay = new ComponentName(app, PayService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(pay);
        shadowOf(app.getPackageManager()).addIntentFilterForService(pay, new IntentFilter(PayService.ACTION));
        // bindService for PayService hands back this binder without the system starting the
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(pay, Robolectric.setupService(PayService.class).onBind(null));
        WsPay wsPay = WsPay.getInstance();
        wsPay.init(app, "key1", "secret1");
        assertTrue(wsPay.startService());
        // Robolectric posts the connection callback to the main looper, so wsPay has no binder
        // until the looper is idled.
        ShadowLooper.idleMainLooper();
        List<String> answers = new ArrayList<>();

        // Price 0.01 and count 9999 pass the order checks, and the service answers this order with
        // the cancel code.
        wsPay.payAndBack(order("A-1", "Gold", 0.01f, 9999), (code, msg) -> answers.add(code + " " + msg));
        wsPay.getUid((code, info) -> answers.add(code + " " + info.getUid()));

        // Checked without idling the looper again, so both callbacks have already run by the time
        // their calls return.
        assertEquals(List.of(WsIPay.REVAL_PAY_CANCEL + " cancelled A-1", "0 guest"), answers);

        // Once ended, the binder is gone; a second end, no longer bound, does not unbind again.
        wsPay.endService();
        assertFalse(wsPay.isConnection());
        // From here on any unbind throws, so the second endService passes only if it skips
        // unbindService once it is no longer bound.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        wsPay.endService();
        assertThrows(WsPayBinderException.class, () -> wsPay.payAndBack(order("A-2", "Gold", 1, 1), null));
    }

    @Test
    public void verifyOrderRefusesEachBadField() throws Exception {
        WsPay.getInstance().init(RuntimeEnvironment.getApplication(), "key1", "secret1");
        // In order: no order code, a code with a space, an empty name, a price under 0.01, and a
        // count of 0.
        WsPayOrder[] bad = {order(null, "Gold", 1, 1), order("A 1", "Gold", 1, 1), order("A1", "", 1, 1),
                order("A1", "Gold", 0.005f, 1), order("A1", "Gold", 1, 0)};
        for (WsPayOrder order : bad) {
            try {
                WsPay.getInstance().payAndBack(order, null);
                fail("accepted " + order);
            } catch (WsPayParamsException expected) {
            }
        }
    }
}
