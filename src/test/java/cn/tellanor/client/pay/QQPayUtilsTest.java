/*
 * Checks when QQPayUtils hands a payment to the QQ open API. With QQ missing, or installed without
 * pay support, it only shows a toast. Once QQ supports pay, an empty token id sends nothing and a
 * good one sends a single request carrying the order and token. OpenApiFactory.requests records
 * what was sent.
 */
package cn.tellanor.client.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.SystemClock;

import cn.tellanor.client.R;

import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQPayUtilsTest {

    private static void pay(String tokenId) {
        // The constructor does all the work and reads the static s_AppActivity, so AppActivity
        // must already be built.
        new QQPayUtils(AppActivity.s_AppActivity, "app1", "bargainor1", "order1", tokenId, "sig1", "HMAC-SHA1", "nonce1");
    }

    @Test
    public void payGoesToQQOnlyWhenQQTakesPayAndTheFieldsAreGood() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        OpenApiFactory.requests.clear();
        // Fixes the clock before any request is built, so time-based request fields do not vary
        // between runs.
        SystemClock.setCurrentTimeMillis(1700000000000L);
        pay("token1");
        assertEquals(activity.getString(R.string.qq_not_install_tips), ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = OpenApiFactory.QQ_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        pay("token1");
        assertEquals(activity.getString(R.string.qq_not_support_pay_tips), ShadowToast.getTextOfLatestToast());

        // Reinstalling the same package with versionCode 1 replaces the earlier entry, and pay is
        // then reported as supported.
        qq.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        pay("");
        pay("token1");
        assertEquals(1, OpenApiFactory.requests.size());
        assertEquals("order1", OpenApiFactory.requests.get(0).serialNumber);
        assertEquals("token1", OpenApiFactory.requests.get(0).tokenId);
        // Two toasts means only the missing-QQ and no-pay calls showed one; the empty-token and
        // good calls added none.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
