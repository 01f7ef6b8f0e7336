/*
 * Checks that a purchase on an ordinary device only shows the not-supported notice. With the
 * device manufacturer changed, the purchase is attempted and ends with the failure text.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import cn.steamingnow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CooCaaPayUtilsTest {

    @Test
    public void purchaseNeedsACoocaaTvAndShowsTheUnpaidAnswer() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CooCaaPayUtils.CooCaaPay("Gold", "http://notify.example/coocaa", "order1", 6f);
        assertEquals(activity.getString(R.string.isnot_coocaa_device_tips), ShadowToast.getTextOfLatestToast());

        // Changing the reported manufacturer is what lets the device check pass.
        ShadowBuild.setManufacturer("Skyworth");
        CooCaaPayUtils.CooCaaPay("Gold", "http://notify.example/coocaa", "order1", 6f);
        assertEquals(activity.getString(R.string.pay_faile_tips), ShadowToast.getTextOfLatestToast());
    }
}
