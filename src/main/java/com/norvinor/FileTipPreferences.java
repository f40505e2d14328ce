/*
 * Stores one boolean flag, "ignore_file_tip" (default false), in the app's default
 * SharedPreferences through a single instance. The holder class creates that instance on the first
 * getInstance call. The preferences object and one shared editor are created on first use and then
 * reused.
 */
package com.norvinor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvinor.library.App;

public class FileTipPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private FileTipPreferences() {
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    public static FileTipPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        }
        return preferences;
    }


    public boolean isIgnoreFileTip() {
        return getPreferences().getBoolean("ignore_file_tip", false);
    }

    public void setIgnoreFileTip(boolean ignore) {
        // apply() writes asynchronously, but the preferences object returns the new value at once,
        // so isIgnoreFileTip sees it straight after this call.
        getEditor().putBoolean("ignore_file_tip", ignore).apply();
    }

    private static class InstanceHolder {
        private static final FileTipPreferences INSTANCE;

        static {
            INSTANCE = new FileTipPreferences();
        }

    }
}
