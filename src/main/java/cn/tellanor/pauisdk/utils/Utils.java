/*
 * Static helpers used across the SDK. Sizing starts from fullSize169, which fits the largest 16:9
 * box into the screen. SetViewFullWith169 applies that box to a view and keeps it in the shared
 * mFullSizeWith169. GetDisplaySize scales design units by the box's short side over 1080, and the
 * two Fit helpers build on it. DownloadSuccess and NativeDownFunction both look up downloads
 * through downloadedId; NativeDownFunction then installs a finished file or queues a new download.
 */
package cn.tellanor.pauisdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

/** The SDK's helpers: log, sizes on a 1920x1080 design grid, and the advertised game's download, install and start. */
public class Utils {
    /** The 16:9 box last given to a view by SetViewFullWith169. */
    public static Size mFullSizeWith169;

    public static void Mylog(String msg) {
        Log.i("pauisdk", msg);
    }

    public static String getAppName(Context ctx) {
        return cn.tellanor.pagloud.Util.getThirdAppName(ctx);
    }

    /** The largest 16:9 box on the screen, its long side across in landscape. */
    private static Size fullSize169(Context ctx, boolean isLandscape) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The short side is capped both by the screen's short side and by 9/16 of its long side,
        // so the box fits either way. On 1920x1080 this gives min(1080, 1080) = 1080. On 1280x800
        // it gives min(800, 720) = 720, so the box is limited by the width.
        int shortSide = Math.min(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels) * 9 / 16);
        // Integer division truncates. The 720 case gives 1280 and the 1080 case gives 1920, but
        // other sizes may lose a pixel.
        int longSide = shortSide * 16 / 9;
        return isLandscape ? new Size(longSide, shortSide) : new Size(shortSide, longSide);
    }

    /** Sizes the view to the screen's 16:9 box and keeps that box in mFullSizeWith169. */
    public static void SetViewFullWith169(Context ctx, View view, boolean isLandscape) {
        // Overwritten on every call, so it holds the box of the latest view sized, not one box per
        // view.
        mFullSizeWith169 = fullSize169(ctx, isLandscape);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mFullSizeWith169.getWidth();
        params.height = mFullSizeWith169.getHeight();
        view.setLayoutParams(params);
    }

    /** The landscape 16:9 box, the screen's 1920x1080 design grid. */
    public static ViewGroup.LayoutParams getFullSizeWith1080(Context ctx) {
        Size size = fullSize169(ctx, true);
        return new ViewGroup.LayoutParams(size.getWidth(), size.getHeight());
    }

    /** Design units (1080 across the box's short side) in pixels. */
    public static float GetDisplaySize(Context ctx, int size) {
        // Dividing by 1080f keeps the result a float. On a 720-high box, 100 units give 100 * 720
        // / 1080 = 66.67 px.
        return size * fullSize169(ctx, true).getHeight() / 1080f;
    }

    public static void FitSizeWith1080(Context ctx, View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The cast drops the fraction, so 66.67 px becomes 66.
        params.width = (int) GetDisplaySize(ctx, width);
        params.height = (int) GetDisplaySize(ctx, height);
        view.setLayoutParams(params);
    }

    public static void FitTextFontSize(Context ctx, int size, TextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetDisplaySize(ctx, size));
    }

    public static boolean CheckAppPackageExist(Context ctx, String packageName) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // not installed.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void StartApp(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        // A package that declares only a leanback (TV) launcher has no regular launch intent, so
        // the leanback one is tried next. If neither exists, nothing starts.
        if (intent == null) {
            intent = pm.getLeanbackLaunchIntentForPackage(packageName);
        }
        if (intent != null) {
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The id of a finished download of url whose file is still there, else -1. */
    private static long downloadedId(Context ctx, String url) {
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty query lists every download the service knows about, so the loop scans them all
        // for the URL.
        Cursor c = dm.query(new DownloadManager.Query());
        try {
            while (c.moveToNext()) {
                String local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // A row matches only with the same source URI, a successful status and a local
                // file that still exists. The first matching row wins.
                if (url != null && url.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))
                        && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                        && local != null && new File(Uri.parse(local).getPath()).exists()) {
                    return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                }
            }
        } finally {
            c.close();
        }
        return -1;
    }

    public static boolean DownloadSuccess(Context ctx, String url) {
        return downloadedId(ctx, url) >= 0;
    }

    /** Installs the APK at url once downloaded, else hands its download to DownloadManager. */
    public static void NativeDownFunction(Context ctx, String url) {
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadedId(ctx, url);
        if (id >= 0) {
            // The read-URI permission lets the installer open the content URI that DownloadManager
            // returns.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(dm.getUriForDownloadedFile(id), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(intent);
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setDestinationInExternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment())
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);
        }
    }
}
