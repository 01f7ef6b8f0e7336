package com.yunos.view;

import static cn.steamingnow.YunosExample.press;
import static cn.steamingnow.YunosExample.selected;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.steamingnow.YunosExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AliGroupListViewTest {

    @Test
    public void dpadMovesSelectionAndFrameAcrossGroupsAndEnterClicksAndLongPresses() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliGroupListView list = YunosExample.showGames(activity);
        Rect[] frame = new Rect[1];
        list.setFocusView(new ViewFocusFrame(activity) {
            @Override
            public void setFocusRect(Rect rect) {
                frame[0] = rect;
            }
        });
        String[] clicked = new String[1];
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position + " " + ((TextView) view).getText());
        assertEquals("Action", ((TextView) list.getChildAt(0)).getText());
        assertEquals("Racing", ((TextView) list.getChildAt(7)).getText());

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Drift", selected(list));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Nitro", selected(list));
        assertEquals(7, list.getSelectedItemPosition());
        // scrolled: the group's title sits at the top, the frame on the selected game
        assertEquals("Racing", ((TextView) list.getChildAt(0)).getText());
        TextView nitro = (TextView) list.getChildAt(2);
        assertEquals(list.getScreenRect(nitro), frame[0]);
        // a new layout (as after a data change) keeps the selected game where it is
        list.requestLayout();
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

        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Gale", selected(list));
    }
}
