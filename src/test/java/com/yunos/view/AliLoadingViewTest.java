/*
 * Draws the loading indicator, image switcher and horizontal progress bar into real bitmaps and
 * checks their pixels, using Robolectric's native graphics mode so drawing yields real colours.
 * The loading view should attach and show on start, and detach and hide on stop. The switcher is
 * checked for its fallback image, a timed switch, bitmap reuse, and a timer that follows window
 * attachment. The progress bar is checked for how far its fill reaches.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import cn.steamingnow.YunosExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AliLoadingViewTest {

    @Test
    public void loadingStartsAndStopsSwitcherAndProgressDrawTheirState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliLoadingView loading = new AliLoadingView(activity);
        // The test adds the view nowhere, so the parent seen after 900 ms shows startLoading
        // attaches it itself.
        loading.startLoading();
        YunosExample.run(900);
        assertNotNull(loading.getParent());
        assertEquals(View.VISIBLE, loading.getVisibility());
        loading.stopLoading();
        // 500 ms after the stop it must be detached and invisible.
        YunosExample.run(500);
        assertNull(loading.getParent());
        assertEquals(View.INVISIBLE, loading.getVisibility());

        AliViewSwitcher switcher = new AliViewSwitcher(activity);
        // With no image given, the switcher draws a default one, whose colour is read at x 12, y
        // 18 of the 64 by 36 area.
        assertEquals(0xFF1565C0, pixel(switcher, 64, 36)); // the default image, from the class path
        Bitmap next = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        next.eraseColor(0xFFD10000);
        // The test then sleeps real time rather than advancing the looper, so the 1 ms switch is
        // over when the switcher is drawn.
        switcher.setDuration(1);
        Bitmap current = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        current.eraseColor(0xFF2E7D32);
        switcher.startSwitchBitmap(current, next);
        Thread.sleep(5);
        assertEquals(0xFFD10000, pixel(switcher, 64, 36));

        AliHorizontalProgress progress = new AliHorizontalProgress(activity);
        progress.setProgress(30);
        // The sampled pixel is x 20 of 100: at 30 the fill covers it and shows red, at 5 it does
        // not and the point shows black.
        assertEquals(0xFFFF0000, pixel(progress, 100, 10));
        progress.setProgress(5);
        assertEquals(0xFF000000, pixel(progress, 100, 10));
    }

    @Test
    public void inflatedLoadingTakesASizeAndAStartAfterAStopStays() {
        AliLoadingView loading = new AliLoadingView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Built through the attribute-set constructor, as when inflated, then sized and placed by
        // hand.
        loading.setWidthAndHeight(96, 96, 8);
        loading.setLocation(10, 10);
        // A stop with nothing running must not cancel the start that follows.
        loading.stopLoading();
        loading.startLoading(100);
        YunosExample.run(500);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void switcherKeepsReusedBitmapsAndStopsOffTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliViewSwitcher switcher = new AliViewSwitcher(activity);
        activity.setContentView(switcher);
        Bitmap kept = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        switcher.updateImage(new ArrayList<>(Arrays.asList(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), kept)));
        // The second list still holds kept, so replacing the images must not recycle it.
        switcher.updateImage(new ArrayList<>(Arrays.asList(kept)));
        assertFalse(kept.isRecycled());
        ((ViewGroup) switcher.getParent()).removeView(switcher);
        assertNull(switcher.timer);
        activity.setContentView(switcher);
        assertNotNull(switcher.timer);
        // Stops the timer so it does not run on after the test.
        switcher.stopPlay();
    }

    /** Draws the view at the given size and reads the pixel a fifth of the way in. */
    private static int pixel(View view, int width, int height) {
        // A view never laid out has zero size, so it is given the requested bounds before drawing.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(width / 5, height / 2);
    }
}
