/*
 * Checks that AppUpdateInfo takes the update fields from a server reply only when that reply
 * offers a newer version than the installed one.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installed version code is the manifest's 1. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * c is the result code and d the update data; vc is spliced in raw, so a test can pass a
     * quoted string instead of a number.
     */
    private static String reply(int code, String versionCode) {
        return "{\"c\":" + code + ",\"d\":{\"url\":\"http://update.example/app.apk\",\"vc\":" + versionCode
                + ",\"vn\":\"1.1\",\"tips\":\"Faster start\"}}";
    }

    @Test
    public void higherVersionGivesTheUpdate() {
        AppUpdateInfo info = new AppUpdateInfo(app, reply(0, "2"));

        assertEquals("http://update.example/app.apk", info.getUrl());
        assertEquals(2, info.getVersionCode());
        assertEquals("1.1", info.getVersionName());
        assertEquals("Faster start", info.getUpdateTips());
    }

    @Test
    public void sameOrLowerVersionBadCodeOrBadJsonGiveNoUrl() {
        // The same version 1, a lower 0, a string vc, a non-zero code, truncated JSON and null
        // each leave the URL null.
        for (String json : new String[] {reply(0, "1"), reply(0, "0"), reply(0, "\"two\""), reply(3, "2"), "{\"c\":0,\"d\":", null}) {
            assertNull(json, new AppUpdateInfo(app, json).getUrl());
        }
    }
}
