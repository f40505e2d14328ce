/*
 * Runs a background step that calls b_2.k with the application context and installs Timidity
 * files. It then posts LaunchGameTask to the UI thread.
 */
package com.norvinor;

import java.io.File;

class PrepareGameTask implements Runnable {
    final EntryActivity activity;
    final File file;

    PrepareGameTask(EntryActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        org.easyrpg.player.settings.b_2.k(activity.getApplicationContext());
        AssetInstaller.installTimidityFiles();
        // Posting here makes selectGameFile run only after both setup calls have returned.
        activity.runOnUiThreadSafely(new LaunchGameTask(this));
    }
}
