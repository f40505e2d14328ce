/*
 * Posted to the UI thread by SaveArchiveRunnable after the record is stored; it opens the
 * activity's success dialog.
 */
package com.norvinor.library.ui.act;

class ShowSuccessRunnable implements Runnable {
    final SaveArchiveRunnable saveRunnable;

    ShowSuccessRunnable(SaveArchiveRunnable saveRunnable) {
        this.saveRunnable = saveRunnable;
    }

    @Override
    public void run() {
        saveRunnable.callback.activity.showDownloadSuccess();
    }
}
