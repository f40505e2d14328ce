/*
 * Supplies the permission list, path handling, settings reset and game-opening steps that the base
 * activity calls. openGame checks that the file exists, then runs PrepareGameTask on a background
 * executor. That task's follow-up on the UI thread calls selectGameFile, which stores the absolute
 * path in OperateManager.savePath and finishes the activity. releaseResources builds its game
 * object from that same savePath field.
 */
package com.norvinor;

import android.Manifest;
import android.preference.PreferenceManager;

import com.norvinor.library.EntryAbsActivity;
import com.norvinor.library.OperateManager;
import com.norvinor.library.util.AsyncTaskExecutorHelper;

import java.io.File;
import java.io.IOException;

public class EntryActivity extends EntryAbsActivity {


    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void releaseResources() {
        // savePath must be set before this runs, because new File(null) throws
        // NullPointerException.
        File file = new File(OperateManager.savePath);
        org.easyrpg.player.game_browser.b_2 game = new org.easyrpg.player.game_browser.b_2(file.getName(),
                file.getAbsolutePath());
        // If game.j() is false, game is filled from a cache file when one exists. A missing cache
        // file or a read error leaves game unchanged, and a_2.l is still called.
        if (!game.j()) {
            File cacheFile = org.easyrpg.player.game_browser.a_2.g(game.c(), false);
            if (cacheFile != null) {
                try {
                    game.k(new org.easyrpg.player.game_browser.c_2(cacheFile).a());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        org.easyrpg.player.game_browser.a_2.l(this, game);
    }

    @Override
    public int getUnzipType(String path) {
        File file = new File(path);
        // A directory that passes a_2.j gives 0. Any other path gives 0 when its parent passes and
        // 2 when it fails. For example, a file inside a passing folder gives 0.
        if (file.isDirectory() && org.easyrpg.player.game_browser.a_2.j(file)) {
            return 0;
        } else if (!org.easyrpg.player.game_browser.a_2.j(new File(path).getParentFile())) {
            return 2;
        }
        return 0;
    }

    @Override
    public String getAlternativePath(int unzipType, String path) {
        File file = new File(path);
        // For type 0, a regular file is replaced by its folder. Directories and other types use
        // the base rule.
        if (unzipType == 0 && file.isFile()) {
            return file.getParent();
        }
        return super.getAlternativePath(unzipType, path);
    }

    @Override
    public boolean doResetSettings() {
        // Only these two keys are cleared, and apply() writes them asynchronously. The method
        // returns false whatever happens.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .remove(org.easyrpg.player.settings.a_2.VIBRATION_ENABLED.toString())
                .remove(org.easyrpg.player.settings.a_2.AUDIO_ENABLED.toString())
                .apply();
        return false;
    }

    //选择游戏文件
    final void selectGameFile(File file) {
        // A failing file leaves savePath unchanged.
        if (!org.easyrpg.player.game_browser.a_2.j(file)) {
            showErrorAndFinish("游戏文件错误!");
        } else {
            OperateManager.savePath = file.getAbsolutePath();
            finishWithMinDelay();
        }
    }


    @Override
    public void openGame(String path, boolean isOffLine) {
        File file = new File(path);
        // The existence check runs on the calling thread, and the rest of the preparation moves
        // off it.
        if (!file.exists()) {
            showErrorAndFinish("游戏文件不存在,请重新下载");
        } else {
            AsyncTaskExecutorHelper.getInstance().execute(new PrepareGameTask(this, file));
        }
    }


}
