/*
 * Converts density-independent units to pixels and reports screen dimensions and orientation. The
 * size getters read the default display through the application's window manager and return -1
 * when that service is unavailable. The orientation checks read the resource configuration of
 * either the application or a given context.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norvinor.library.App;

public class ScreenUtils {
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; e.g. 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * The smaller of width and height, so the result is the same in portrait and landscape.
     */
    public static int getMinScreenSize() {
        WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return Math.min(point.x, point.y);
    }

    public static int getMaxScreenSize() {
        WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return Math.max(point.x, point.y);
    }

    /**
     * Width and height follow the current rotation, so they swap when the device turns.
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static boolean isAppLandscape() {
        return App.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Not simply the negation of isLandscape: an undefined orientation makes both return false.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int spToPx(float sp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses scaledDensity, which includes the user's font-size preference, unlike dpToPx.
        return (int) (sp * displayMetrics.scaledDensity + 0.5f);
    }
}
