/*
 * Checks the shared asset bitmap cache. A bitmap is loaded once per asset path and handed back to
 * later callers. It is recycled on release only when no other caller still holds it. Both tests
 * run under Robolectric, which supplies the application context the assets are read from.
 */
package com.yunos.magicsquare.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetResManagerTest {

    @Test
    public void cacheReturnsAndReusesAssetBitmapsUntilReleased() {
        Context context = RuntimeEnvironment.getApplication();
        AssetResManager manager = AssetResManager.getManager();
        // Looking up by id and by path must give the very same object, so "Icon_Game" is expected
        // to resolve to icon/game.png, a 64 px wide image.
        Bitmap icon = manager.getImageById(context, "Icon_Game");
        assertEquals(64, icon.getWidth());
        assertSame(icon, manager.getImage(context, "icon/game.png"));

        // After release the old object is recycled, so the next lookup must decode a fresh bitmap
        // rather than return the dead one.
        manager.releaseImage(icon);
        assertTrue(icon.isRecycled());
        Bitmap again = manager.getImageById(context, "Icon_Game");
        assertNotSame(icon, again);
        assertFalse(again.isRecycled());
    }

    @Test
    public void aBitmapStaysCachedWhileASecondCallerStillUsesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Every id maps to the same path here, so "a" and "b" share one cached bitmap.
        ImageCache cache = new ImageCache(20) {
            @Override
            public String getImagePath(String imageId) {
                return "icon/game.png";
            }
        };
        Bitmap shared = cache.getAssetImage(context, "a");
        cache.getAssetImage(context, "a");
        // Two gets and one finish leave one holder, so the later get of "b" must not recycle it.
        cache.finish(shared);
        cache.getAssetImage(context, "b");
        assertFalse(shared.isRecycled());
    }
}
