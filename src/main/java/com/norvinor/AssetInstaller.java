/*
 * Unpacks a bundled asset zip into a target folder and installs the timidity asset folder into the
 * app data directory. extractAssetToDir passes the zip to ImageUtils.copyAssetToCache with the
 * b_2.c() directory, unzips the returned path into the target, then deletes it. All of this is
 * skipped when the target already has entries and no copy is left over.
 */
package com.norvinor;

import android.content.res.AssetManager;

import com.norvinor.library.App;
import com.norvinor.library.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class AssetInstaller {

    /**
     * 若目标目录已存在且非空（且没有残留的 zip），则跳过；否则从 Assets 复制 zip 并解压到目标目录
     * @param zipName   Assets 中的 zip 名称
     * @param targetDir 解压后存放的目标目录
     */
    public static void extractAssetToDir(String zipName, String targetDir) {
        File targetFolder = new File(targetDir);
        File checkFile = new File(org.easyrpg.player.settings.b_2.c(), zipName);
        // A zip copy still in b_2.c() means an earlier run never reached the delete below, so
        // extraction is redone even over a non-empty folder.
        if (targetFolder.exists() && !checkFile.exists()) {
            String[] files = targetFolder.list();
            if (files != null && files.length > 0) {
                return;
            }
        }
        if (!org.easyrpg.player.player.a_2.d(App.getAppContext().getAssets(), zipName)) {
            return;
        }
        String cachePath = ImageUtils.copyAssetToCache(zipName, org.easyrpg.player.settings.b_2.c(), true);
        if (cachePath == null) {
            return;
        }
        try {
            ImageUtils.unzipFile(cachePath, targetDir, true);
            new File(cachePath).delete();
        } catch (IOException e) {
            // Failures are only printed, and the zip copy stays behind, which forces a retry on
            // the next call.
            e.printStackTrace();
        }
    }

    /**
     * 从 Assets 中安装 Timidity 音频文件与配置
     */
    public static void installTimidityFiles() {
        AssetManager assetManager = App.getAppContext().getAssets();
        String targetDir = App.getAppContext().getApplicationInfo().dataDir;
        if (org.easyrpg.player.player.a_2.c(assetManager, "timidity")) {
            File timidityDir = new File(targetDir + "/timidity");
            if (!timidityDir.exists()) {
                org.easyrpg.player.player.a_2.b(assetManager, "timidity", targetDir + "/timidity");
            }
        }
        org.easyrpg.player.c_2.a(org.easyrpg.player.settings.b_2.c());
    }
}
