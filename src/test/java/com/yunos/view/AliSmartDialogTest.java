/*
 * Shows the item dialog as on a remote-driven TV, with touch mode off. It checks the title, the
 * item views, the top margin by item count, the highlight colours and click handling. It then
 * checks the network prompt built on it, whose first item opens the system network settings in a
 * new task. A second test shows that reopening the dialog does not duplicate its item views.
 */
package com.yunos.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.steamingnow.YunosExample;

import com.yunos.magicsquare.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AliSmartDialogTest {

    @Test
    public void dialogItemsHighlightAndClickAndNetworkPromptOpensSettings() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliSmartDialog dialog = new AliSmartDialog(activity);
        dialog.setTitle("Nitro");
        int[] played = new int[1];
        dialog.addItem(0, "Play", v -> played[0]++);
        dialog.addItem(1, "Back", null);
        dialog.show();
        // 400 ms lets the show and the initial focus run before the views are read.
        YunosExample.run(400);
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.content);
        assertEquals("Nitro", ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        assertEquals(2, items.getChildCount());
        // Two items give a 56 px top margin on the first item; four items drop it to 26 px, as
        // checked further down.
        assertEquals(56, topMargin(items));
        assertTrue(items.getChildAt(0).isFocused());
        // The focused first item gets the red highlight, the other a white background.
        assertEquals(activity.getColor(android.R.color.holo_red_dark), background(items.getChildAt(0)));
        assertEquals(0xFFFFFFFF, background(items.getChildAt(1)));
        items.getChildAt(0).performClick();
        assertEquals(1, played[0]);
        // Back was added with a null listener, yet its click is expected to close the dialog.
        items.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        // Four items or more start higher.
        AliSmartDialog four = new AliSmartDialog(activity);
        for (int i = 0; i < 4; i++) {
            four.addItem(i, "Item " + i, null);
        }
        four.show();
        assertEquals(26, topMargin((LinearLayout) four.findViewById(R.id.content)));
        four.dismiss();

        // getInstance is called twice, so both calls must return the same instance for its dialog
        // to be the one shown.
        AliNetworkPromptDialog.getInstance(activity).show();
        AliSmartDialog prompt = AliNetworkPromptDialog.getInstance(activity).dialog;
        assertEquals(activity.getString(R.string.exchanged_result_network_disconnect_info), ((TextView) prompt.findViewById(R.id.dialog_title)).getText());
        ((LinearLayout) prompt.findViewById(R.id.content)).getChildAt(0).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.NETWORK_SETTINGS", settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void showingAgainKeepsOneViewPerItem() {
        AliSmartDialog dialog = new AliSmartDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.addItem(0, "Play", null);
        dialog.show();
        dialog.dismiss();
        dialog.show();
        // After a second show there is still one view for the one item, so showing again must not
        // re-add item views.
        assertEquals(1, ((LinearLayout) dialog.findViewById(R.id.content)).getChildCount());
    }

    private static int topMargin(LinearLayout items) {
        // The dialog's vertical offset is read from the first item's layout params.
        return ((LinearLayout.LayoutParams) items.getChildAt(0).getLayoutParams()).topMargin;
    }

    private static int background(View item) {
        // The highlight is read from the inner view with id menu_button_dialog, whose background
        // is a plain colour drawable.
        return ((ColorDrawable) item.findViewById(R.id.menu_button_dialog).getBackground()).getColor();
    }
}
