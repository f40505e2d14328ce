/*
 * Tells the base download screen where to store a shared archive and its cover. Both go inside the
 * game folder derived from marketPath, and EntryActivity is named as the screen to open after a
 * successful download.
 */
package com.norvinor;

import android.app.Activity;
import android.text.TextUtils;

import com.norvinor.library.ui.act.AbsDownloadArchiveActivity;

import java.io.File;

/**
 * 下载共享存档，存档和封面保存在游戏目录下，下载成功后回到游戏入口
 */
public class DownloadArchiveActivity extends AbsDownloadArchiveActivity {

    @Override
    protected Class<? extends Activity> getTargetActivity() {
        return EntryActivity.class;
    }

    /**
     * 存档保存为游戏目录下的rom_name，没有rom_name时返回null（提示信息错误）
     */
    @Override
    public String buildArchivePath(String romName, String marketPath, int archiveId) {
        if (TextUtils.isEmpty(romName)) {
            return null;
        }
        return new File(getGameDir(marketPath), romName).getAbsolutePath();
    }

    /**
     * 封面按存档Id保存在游戏目录下
     */
    @Override
    public String buildCoverPath(String romName, String marketPath, int archiveId) {
        // For example, archiveId 42 gives cover_42.png in the game folder; romName is not used.
        return new File(getGameDir(marketPath), "cover_" + archiveId + ".png").getAbsolutePath();
    }

    /**
     * As in EntryActivity, a folder is the game folder, and a file (a game file or the game's
     * archive) stands for the folder it lies in.
     */
    private File getGameDir(String marketPath) {
        File file = new File(marketPath);
        // isDirectory is false for a path that does not exist, so such a path is treated as a file
        // and its parent folder is used.
        return file.isDirectory() ? file : file.getParentFile();
    }
}
