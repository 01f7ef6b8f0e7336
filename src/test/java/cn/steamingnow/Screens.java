/*
 * Prints a view tree to stdout, one line per view with class, position, size, a hidden flag and
 * any TextView text, then renders the same tree into an ARGB_8888 bitmap written to
 * target/<name>.png. The Activity overload idles the main looper first so that pending layout has
 * run.
 */
package cn.steamingnow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowLooper;

/** For the start and the examples: prints a window's view tree and saves it as a PNG under target/. */
public final class Screens {

    public static void show(Activity activity, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        show(activity.getWindow().getDecorView(), name);
    }

    public static void show(View root, String name) throws IOException {
        print(root, "");
        // A root that was never laid out (width 0) is measured and laid out at exactly 1280x720 so
        // there is something to draw; a root that already has a size keeps it.
        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 720;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are not TextViews print no text part.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " [" + view.getLeft() + "," + view.getTop() + " "
                + view.getWidth() + "x" + view.getHeight() + "]" + (view.getVisibility() == View.VISIBLE ? "" : " hidden") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of children is printed two spaces further in.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
