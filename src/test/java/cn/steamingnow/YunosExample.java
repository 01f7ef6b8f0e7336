/*
 * Renders a two-group game grid on a landscape 1280×720 mdpi screen with native graphics, and
 * steers it with the remote's keys. Games keeps every game in one flat list and a per-group count
 * array, and maps flat indexes to groups and positions from those counts. showGames builds the
 * list under its focus frame, then press and run dispatch keys and step the main looper in
 * simulated time. The test prints the selection after each key, then presses ENTER, and the click
 * listener opens the smart dialog. Both screens are captured.
 */
package cn.steamingnow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.magicsquare.utility.AssetResManager;
import com.yunos.view.AliGroupAdapter;
import com.yunos.view.AliGroupListView;
import com.yunos.view.AliSmartDialog;
import com.yunos.view.ViewFocusFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The TV control library: a grouped game grid with its focus frame; ENTER on a game opens the smart dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class YunosExample {

    /** Games in named groups; each game shows the icon from the asset image cache. */
    public static class Games extends AliGroupAdapter {
        /**
         * Group titles, one per group; their count sets how many groups the grid has.
         */
        private final String[] titles;
        /**
         * Game counts per group, in the order the games sit in the flat datas list; a group's
         * games start at the sum of the counts before it.
         */
        private final int[] sizes;

        /**
         * sizes starts all zero and each group is appended in order. There must be no more game
         * arrays than titles, else sizes[g] is out of bounds; titles without games stay as empty
         * groups.
         */
        public Games(String[] titles, String[]... games) {
            this.titles = titles;
            sizes = new int[titles.length];
            for (int g = 0; g < games.length; g++) {
                addNewData(g, new ArrayList<>(Arrays.asList(games[g])));
            }
        }

        /**
         * Sums the counts of the groups before group; for group 0 the loop does not run and the
         * result is 0.
         */
        private int start(int group) {
            int start = 0;
            for (int g = 0; g < group; g++) {
                start += sizes[g];
            }
            return start;
        }

        @Override
        public void addNewData(int groupPos, ArrayList newDatas) {
            // Inserts at the end of the group's run in the flat list, so later groups shift right.
            // Adding 2 games to group 0 while sizes is {6, 9} inserts at index 6, and group 1 then
            // starts at 8.
            datas.addAll(start(groupPos) + sizes[groupPos], newDatas);
            sizes[groupPos] += newDatas.size();
            // Tells the list to rebuild after the counts and the flat list agree again.
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return titles.length;
        }

        @Override
        public int getDataCountByGroup(int group) {
            // Out-of-range groups, negative ones included, report zero games instead of throwing.
            return group < 0 || group >= sizes.length ? 0 : sizes[group];
        }

        @Override
        public int getGroupIndexBy(int index) {
            // Subtracts each group's count from index until it falls inside a group. With sizes
            // {6, 9} and index 8, group 0 fails (8 ≥ 6), index becomes 2, and group 1 matches. A
            // negative index or one past the total of 15 returns -1.
            for (int g = 0; index >= 0 && g < sizes.length; index -= sizes[g++]) {
                if (index < sizes[g]) {
                    return g;
                }
            }
            return -1;
        }

        @Override
        public int getPositionInGroup(int index) {
            int group = getGroupIndexBy(index);
            // With index 8 this gives 8 - start(1) = 8 - 6 = 2, which is "Apex" in the Racing
            // group. The -1 from an unknown index is passed through.
            return group < 0 ? -1 : index - start(group);
        }

        @Override
        public View getTitleView(int group, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new view is built each time. A background of 0 leaves
            // the title transparent, and it is 50 high across the full width.
            TextView title = text(parent, titles[group], 0, ViewGroup.LayoutParams.MATCH_PARENT, 50);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setPadding(75, 0, 0, 0);
            return title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Games get an opaque background and a fixed 260×150 size, with the icon from the
            // asset cache drawn above the text.
            TextView game = text(parent, (String) getItem(position), 0xFF37474F, 260, 150);
            game.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(parent.getResources(),
                    AssetResManager.getManager().getImageById(parent.getContext(), "Icon_Game")), null, null);
            return game;
        }

        private static TextView text(ViewGroup parent, String text, int background, int width, int height) {
            TextView view = new TextView(parent.getContext());
            view.setText(text);
            // The float overload of setTextSize reads the size in scaled pixels.
            view.setTextSize(24);
            view.setTextColor(0xFFFFFFFF);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(background);
            // Uses the list's own LayoutParams type, which the grid lays its children out with.
            view.setLayoutParams(new AliGroupListView.LayoutParams(width, height));
            return view;
        }
    }

    /** A full-screen activity holding the list under its focus frame. */
    public static AliGroupListView showGames(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        AliGroupListView list = new AliGroupListView(activity);
        ViewFocusFrame frame = new ViewFocusFrame(activity);
        // With 4 columns, Action's 6 games fill rows of 4 and 2, and Racing's 9 fill rows of 4, 4
        // and 1.
        list.setNumColumns(4);
        list.setHorizontalSpacing(30);
        list.setVerticalSpacing(30);
        list.setGroupSpacing(20);
        // Links the frame to the list. It is added to root after the list, so it is drawn above
        // it.
        list.setFocusView(frame);
        list.setAdapter(new Games(new String[] {"Action", "Racing"},
                new String[] {"Blade", "Comet", "Dune", "Ember", "Frost", "Gale"},
                new String[] {"Drift", "Nitro", "Apex", "Turbo", "Rally", "Kart", "Lap", "Pit", "Grid"}));
        root.addView(list);
        root.addView(frame);
        activity.setContentView(root);
        // Focus is requested before the looper is drained, so the first layout pass already has a
        // focused list to select from.
        list.requestFocus();
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The text of the list's selected game. */
    public static String selected(AliGroupListView list) {
        // Only attached children are checked. The result is null when none is selected or the
        // selected view is scrolled off.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).isSelected()) {
                return ((TextView) list.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /** Presses a key as the remote does, and lets a scroll finish. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // A scroll started by the key is given 600 simulated milliseconds to finish before the
        // caller reads the selection.
        run(600);
    }

    /** Runs the main looper for ms of simulated time, a task a millisecond: a scroll re-posts itself at once. */
    public static void run(long ms) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // At most one task runs per step, and the clock always moves by a millisecond. Work is
        // capped at ms tasks, and delayed tasks become due as simulated time passes.
        for (long t = 0; t < ms; t++) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void gamesAndDialog() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme must be set before setup creates the window and its decor.
        controller.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        Activity activity = controller.setup().get();
        AliGroupListView list = showGames(activity);
        // Each click builds a fresh dialog titled with the clicked game's text. Play prints the
        // flat position, and Back has no listener.
        list.setOnItemClickListener((parent, view, position, id) -> {
            AliSmartDialog dialog = new AliSmartDialog(activity);
            dialog.setTitle(((TextView) view).getText().toString());
            dialog.setSubTitle("Start the game or go back to the list");
            dialog.addItem(0, "Play", v -> System.out.println("play " + position));
            dialog.addItem(1, "Back", null);
            dialog.show();
        });
        String[] names = {"down", "down", "right"};
        int[] keys = {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT};
        for (int i = 0; i < keys.length; i++) {
            press(activity, keys[i]);
            // Prints the key name, the selected game's text and its flat selection index.
            System.out.println(names[i] + ": " + selected(list) + " (" + list.getSelectedItemPosition() + ")");
        }
        Thread.sleep(400); // the focus frame's move runs on the wall clock
        Screens.show(activity, "yunos-list");
        press(activity, KeyEvent.KEYCODE_ENTER);
        // Taken right after ENTER, so it is the dialog the click listener just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lets posted dialog work run before its decor view is captured.
        run(400);
        Screens.show(dialog.getWindow().getDecorView(), "yunos-dialog");
    }
}
