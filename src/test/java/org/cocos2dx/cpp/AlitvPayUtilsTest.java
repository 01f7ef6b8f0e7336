/*
 * Calls the static pay entry point three times and reads the latest toast each time. A missing key
 * and secret give a plain message, and a valid call ends with the cancel text. An amount that is
 * not a number gives the order id, the failure text and a reason.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import cn.steamingnow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlitvPayUtilsTest {

    @Test
    public void initThenBuyShowsTheUnpaidAnswer() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Empty key and secret are rejected before any order is made.
        AlitvPayUtils.AlitvInit("", "", "http://notify.example/ali", "Gold", "6", "order1");
        assertEquals("AliTvSdk: app key and secret are needed", ShadowToast.getTextOfLatestToast());

        AlitvPayUtils.AlitvInit("key1", "secret1", "http://notify.example/ali", "Gold", "6", "order1");
        assertEquals(activity.getString(R.string.pay_cancel_tips), ShadowToast.getTextOfLatestToast());

        // "six" as the amount must fail, and the message names order2.
        AlitvPayUtils.AlitvInit("key1", "secret1", "http://notify.example/ali", "Gold", "six", "order2");
        assertEquals("order2" + activity.getString(R.string.pay_faile_tips) + "bad order or amount",
                ShadowToast.getTextOfLatestToast());
    }
}
