/*
 * Finishes a verified download: a zip is first extracted through the activity, then an
 * ArchiveRecord is built from the bean and stored in DBHelper. The outcome is posted back to the
 * UI thread as ShowSuccessRunnable or ShowErrorRunnable.
 */
package com.norvinor.library.ui.act;

import android.text.format.DateFormat;

import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.entity.ArchiveRecord;

import java.io.File;

class SaveArchiveRunnable implements Runnable {
    final ArchiveDownloadCallback callback;
    final File archiveFile;

    SaveArchiveRunnable(ArchiveDownloadCallback callback, File archiveFile) {
        this.callback = callback;
        this.archiveFile = archiveFile;
    }

    @Override
    public void run() {
        // Non-zip files skip extraction and go straight to storage; a zip whose extraction returns
        // false gets the retry dialog and no record.
        if (!callback.isZip || callback.activity.extractArchive(archiveFile, callback.savePath)) {
            int id = callback.archive.getId();
            String title = callback.archive.getName();
            String content = callback.archive.getContent();
            String addTime = callback.archive.getFileTime();
            CharSequence downloadTime = DateFormat.format("yyyy/MM/dd HH:mm", archiveFile.lastModified());
            ArchiveRecord record = new ArchiveRecord(id, title, content, downloadTime.toString(), callback.coverPath, callback.savePath, addTime);
            DBHelper.getInstance().insertOrUpdateArchive(record);
            callback.activity.runOnUiThread(new ShowSuccessRunnable(this));
        } else {
            callback.activity.runOnUiThread(new ShowErrorRunnable(this));
        }
    }
}
