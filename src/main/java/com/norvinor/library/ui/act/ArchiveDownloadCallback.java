/*
 * Receives the archive file download for AbsDownloadArchiveActivity. Failures reopen the retry
 * dialog, progress fills the activity's bar, and a finished file is counted, checked against its
 * MD5 and, when it passes, handed to SaveArchiveRunnable through BackgroundExecutor.
 */
package com.norvinor.library.ui.act;

import android.text.TextUtils;

import b.c.a.d.c_2;
import b.c.a.j.d_2;

import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.ImageUtils;

import java.io.File;

class ArchiveDownloadCallback extends c_2 {

    final String savePath;
    final String coverPath;
    final AbsDownloadArchiveActivity activity;
    final NetArchiveBean archive;
    final String md5;
    final boolean isZip;

    /**
     * destFolderDir and destFileName go to the superclass; destFileName is null for zip links.
     */
    ArchiveDownloadCallback(AbsDownloadArchiveActivity activity, String destFolderDir, String destFileName, NetArchiveBean archive, String md5, boolean isZip, String savePath, String coverPath) {
        super(destFolderDir, destFileName);
        this.activity = activity;
        this.archive = archive;
        this.md5 = md5;
        this.isZip = isZip;
        this.savePath = savePath;
        this.coverPath = coverPath;
    }

    @Override
    public void b(d_2<File> response) {
        super.b(response);
        activity.showDownloadError(archive);
    }

    @Override
    public void c(d_2<File> response) {
        activity.reportDownload();
        File file = response.a();
        // With no MD5 in the bean, any existing file passes; otherwise the hashes must match
        // ignoring case, so "ABC1" equals "abc1".
        if (file.exists() && (TextUtils.isEmpty(archive.getMd5()) || ImageUtils.getFileMd5(file).equalsIgnoreCase(md5))) {
            BackgroundExecutor.getInstance().execute(new SaveArchiveRunnable(this, file));
        } else {
            activity.showDownloadError(archive);
        }
    }

    @Override
    public void f(b.c.a.j.c_2 progress) {
        super.f(progress);
        // A fraction of 0.25 shows 25 on the bar.
        activity.progressBar.updateProgress(progress.fraction * 100, true);
    }
}
