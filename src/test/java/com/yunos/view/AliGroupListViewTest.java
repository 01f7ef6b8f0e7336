/*
 * Drives the grouped game list the way a TV remote would. D-pad keys move the selection within and
 * across groups, and the list scrolls so a group's title leads. The focus frame follows the
 * selected game, and Enter and long press reach the item listeners. Other tests scroll by raw
 * pixel deltas to check that games beside a tall neighbour line up with their row, and that a
 * relayout drops stale child bookkeeping. They also check single-row mode, flings, the focus
 * frame's delayed visibility and the scale panel's listeners, on a screen fixed at 1280 by 720
 * mdpi so the pixel numbers hold.
 */
package com.yunos.view;

import static cn.steamingnow.YunosExample.press;
import static cn.steamingnow.YunosExample.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.steamingnow.YunosExample;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AliGroupListViewTest {

    @Test
    public void dpadMovesSelectionAndFrameAcrossGroupsAndEnterClicksAndLongPresses() {
        Activity activity = tv();
        AliGroupListView list = YunosExample.showGames(activity);
        Rect[] frame = new Rect[1];
        // The anonymous frame only records the last rect it was given, so the test can compare it
        // with the selected view's screen rect.
        list.setFocusView(new ViewFocusFrame(activity) {
            @Override
            public void setFocusRect(Rect rect) {
                frame[0] = rect;
            }
        });
        String[] clicked = new String[1];
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position + " " + ((TextView) view).getText());
        // Child 0 is the "Action" title and child 7 the "Racing" title, so the first group shows
        // its title plus six games.
        assertEquals("Action", ((TextView) list.getChildAt(0)).getText());
        assertEquals("Racing", ((TextView) list.getChildAt(7)).getText());

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Drift", selected(list));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Nitro", selected(list));
        // Nitro is the eighth game and its position is 7, while the children also include title
        // views: positions number the games alone.
        assertEquals(7, list.getSelectedItemPosition());
        // scrolled: the group's title sits at the top, the frame on the selected game
        assertEquals("Racing", ((TextView) list.getChildAt(0)).getText());
        // After the scroll child 0 is the Racing title, so child 2 is Racing's second game, Nitro.
        TextView nitro = (TextView) list.getChildAt(2);
        assertEquals(list.getScreenRect(nitro), frame[0]);
        // a new layout (as after a data change) keeps the selected game where it is
        list.requestLayout();
        // Lets the posted layout pass run before checking that the selected game kept its place.
        YunosExample.run(50);
        assertEquals("Nitro", selected(list));
        assertEquals(nitro.getTop(), list.getChildAt(2).getTop());
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals("7 Nitro", clicked[0]);
        // a long press's context menu names the selected game's view
        list.setPressed(true);
        list.showContextMenu();
        list.setPressed(false);
        assertEquals(nitro.getText(), ((TextView) ((AliCoverAdapterView.AdapterContextMenuInfo) list.getContextMenuInfo()).targetView).getText());

        // Up from Nitro lands on Gale, the last game of the Action group above.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Gale", selected(list));
    }

    /**
     * Turning touch mode off before the activity starts lets key events move focus and selection
     * as on a remote-driven TV.
     */
    private static Activity tv() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The games with one of them twice as tall as the others. */
    private static AliGroupListView withTall(Activity activity, String name) {
        AliGroupListView list = YunosExample.showGames(activity);
        list.setAdapter(new YunosExample.Games(new String[] {"Action", "Racing"},
                new String[] {"Blade", "Comet", "Dune", "Ember", "Frost", "Gale"},
                new String[] {"Drift", "Nitro", "Apex", "Turbo", "Rally", "Kart", "Lap", "Pit", "Grid"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only the named game gets the 300 px height; the others keep whatever height the
                // base adapter gives them.
                View game = super.getView(position, convertView, parent);
                if (name.equals(getItem(position))) {
                    game.getLayoutParams().height = 300;
                }
                return game;
            }
        });
        // Gives the new adapter's layout pass time to run.
        YunosExample.run(50);
        return list;
    }

    /**
     * Returns null when no visible child has that text, so asking for a game that has scrolled off
     * makes the calling assertion fail with an exception.
     */
    private static View game(AliGroupListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void gamesScrolledBackInJoinTheirRowInTheGroup() {
        Activity activity = tv();
        // all of Racing's first row but the tall Apex leaves at the top; Nitro comes back beside Apex
        AliGroupListView list = withTall(activity, "Apex");
        // Scrolling 700 px one way and 400 px back brings Racing's first row back into view.
        list.trackMotionScroll(-700);
        list.trackMotionScroll(400);
        // The returning Nitro must share its bottom edge with the tall Apex.
        assertEquals(game(list, "Apex").getBottom(), game(list, "Nitro").getBottom());
        // the row, back from the top with a tall Nitro, leaves at the bottom from Apex on; Apex comes back beside Nitro
        list = withTall(activity, "Nitro");
        // The net of these deltas is -150 px, but the order matters: the row must leave and come
        // back in from both ends.
        for (int delta : new int[] {-425, -425, 400, 650, -350}) {
            list.trackMotionScroll(delta);
        }
        // Top edges must match when the row comes back in from the bottom.
        assertEquals(game(list, "Nitro").getTop(), game(list, "Apex").getTop());
    }

    @Test
    public void downIsHandledAndARelayoutForgetsTheOldChildren() {
        Activity activity = tv();
        AliGroupListView list = YunosExample.showGames(activity);
        // The key must be consumed (dispatch returns true) rather than fall through to the
        // activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // 600 ms lets the scroll started by the key finish before the relayout.
        YunosExample.run(600);
        list.requestLayout();
        YunosExample.run(50);
        // The private map of which children are title views must hold one entry per current child,
        // so entries kept for old children would break this count.
        assertEquals(list.getChildCount(), ((Map<?, ?>) ReflectionHelpers.getField(list, "isChildrenTitleView")).size());
    }

    @Test
    public void singleRowModeMovesDownOneGame() {
        Activity activity = tv();
        AliGroupListView list = YunosExample.showGames(activity);
        list.setSingleRowMode(true);
        list.requestLayout();
        YunosExample.run(50);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Down from Blade goes to Comet, the next game, rather than to a game in a row below.
        assertEquals("Comet", selected(list));
    }

    @Test
    public void aFlingWithoutCallbacksReportsTheSelectionWhenItEnds() {
        AliGroupListView list = YunosExample.showGames(tv());
        int[] reported = {-1};
        list.setOnItemSelectedListener((parent, position, id) -> reported[0] = position);
        // With callbacks off during the fling, the selection listener may only hear of the final
        // position.
        list.setCallbackDuringFling(false);
        // Null touch events are passed; only the vertical velocity of -2000 drives the fling.
        list.onFling(null, null, 0, -2000);
        // Three seconds gives the fling time to settle.
        YunosExample.run(3000);
        assertEquals(list.getSelectedItemPosition(), reported[0]);
    }

    @Test
    public void focusFrameTakesTheNewestVisibility() {
        ViewFocusFrame frame = new ViewFocusFrame(tv());
        // A hide delayed by 1000 ms is followed by an immediate show, and the later call must win,
        // so the delayed hide must not take effect after it.
        frame.setFocusVisible(false, 1000);
        frame.setFocusVisible(true);
        YunosExample.run(1500);
        assertTrue((boolean) ReflectionHelpers.getField(frame, "isFocusVisible"));
        // Hide in 500 ms, then show in 1000 ms: the show is the newer request and the frame must
        // be visible at 1500 ms.
        frame.setFocusVisible(false, 500);
        frame.setFocusVisible(true, 1000);
        YunosExample.run(1500);
        assertTrue((boolean) ReflectionHelpers.getField(frame, "isFocusVisible"));
    }

    @Test
    public void scaleViewPanelReportsClickAndFocus() {
        Activity activity = tv();
        AliScaleViewPanel panel = new AliScaleViewPanel(activity, null);
        View[] reported = new View[2];
        panel.setOnclickListener(v -> reported[0] = v);
        panel.setOnFocusChangeListener((v, hasFocus) -> reported[1] = v);
        activity.setContentView(panel);
        panel.performClick();
        panel.requestFocus();
        // Both listeners must receive the panel itself, not an inner child.
        assertSame(panel, reported[0]);
        assertSame(panel, reported[1]);
    }
}
