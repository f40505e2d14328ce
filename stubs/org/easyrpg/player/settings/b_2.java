/*
 * Stand-in for the EasyRPG engine's settings manager (the engine is native and not part of this
 * build): k(Context) initialises the settings, c() is the engine's own folder.
 */
package org.easyrpg.player.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public class b_2 {
    private static Context context;

    /**
     * 初始化设置，之后才能读写设置与取得引擎目录
     */
    public static void k(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * 引擎目录
     */
    public static String c() {
        return new File(context.getFilesDir(), "easyrpg").getAbsolutePath();
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
