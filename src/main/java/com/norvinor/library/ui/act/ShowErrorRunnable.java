/*
 * Runs on the UI thread, posted by SaveArchiveRunnable when extraction fails, and opens the
 * activity's retry dialog for the same archive.
 */
package com.norvinor.library.ui.act;

class ShowErrorRunnable implements Runnable {
    final SaveArchiveRunnable saveRunnable;

    ShowErrorRunnable(SaveArchiveRunnable saveRunnable) {
        this.saveRunnable = saveRunnable;
    }

    @Override
    public void run() {
        saveRunnable.callback.activity.showDownloadError(saveRunnable.callback.archive);
    }
}
