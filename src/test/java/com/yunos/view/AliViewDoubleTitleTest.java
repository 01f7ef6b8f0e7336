/*
 * Focuses a double-title tile and a card with an animated background while an upward entrance
 * animation plays on both. After the clock has run, it checks that the entrance ended once and
 * that the card and title took the focus colour. It also checks that the title moved up 30 px and
 * the subtitle faded in, and that unfocus reverses the move and fade. A second test checks a
 * cleared subtitle, and that the red layout keeps opaque red after a focus and unfocus with no
 * time passing.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.steamingnow.YunosExample;

import com.yunos.magicsquare.utility.AnimationBackGroudColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliViewDoubleTitleTest {

    @Test
    public void focusAnimatesTitleAndBackgroundAndEntranceEnds() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        AliViewDoubleTitle tile = new AliViewDoubleTitle(activity);
        tile.setTitleValue("Nitro");
        tile.setSubTitleValue("Racing");
        View card = new View(activity);
        // The instance is not kept; only its constructor's effect on the card is relied on.
        new AnimationBackGroudColor(card);
        root.addView(tile, 300, 200);
        root.addView(card, 100, 100);
        activity.setContentView(root);
        AliAnimationEnter enter = new AliAnimationEnter(AliAnimationEnter.DIRECTION_TYPE_UP);
        enter.addAnimationView(tile);
        enter.addAnimationView(card);
        int[] ended = new int[1];
        // One listener for both views, and the count must be exactly one, so the end is reported
        // once for the whole set rather than per view.
        enter.addListener(() -> ended[0]++);

        enter.startAnimationEnter();
        card.requestFocus();
        // The tile's focus is driven by calling onFocused directly, not by moving view focus.
        tile.onFocused();
        YunosExample.run(1000);
        assertEquals(1, ended[0]);
        assertEquals(0xCDD10000, ((ColorDrawable) card.getBackground()).getColor());
        View title = tile.getChildAt(0);
        View subTitle = tile.getChildAt(1);
        assertEquals(-30f, title.getTranslationY(), 0);
        assertEquals(0xCDD10000, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(View.VISIBLE, subTitle.getVisibility());
        assertEquals(1f, subTitle.getAlpha(), 0);

        tile.onUnFocused();
        // 400 ms is enough for the unfocus animation to bring both values back.
        YunosExample.run(400);
        assertEquals(0f, title.getTranslationY(), 0);
        assertEquals(0f, subTitle.getAlpha(), 0);
    }

    @Test
    public void aClearedSubtitleShowsNothingAndRedFadesOutAsRed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliViewDoubleTitle tile = new AliViewDoubleTitle(activity);
        tile.setSubTitleValue("Racing");
        // Setting null after a value must clear the text to empty rather than leave "Racing".
        tile.setSubTitleValue(null);
        tile.onFocused();
        assertEquals("", tile.getSubTitleText().toString());
        RerativeLayoutGradualRed red = new RerativeLayoutGradualRed(activity);
        red.onFocused();
        red.onUnFocused();
        // onUnFocused ran with no clock time passing, and the colour read right after is still
        // fully opaque red.
        assertEquals(0xFFD10000, ((ColorDrawable) red.layoutRedView.getBackground()).getColor());
    }
}
