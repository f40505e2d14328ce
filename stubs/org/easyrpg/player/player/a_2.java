/*
 * Stand-in for the EasyRPG engine's asset helper (the engine is native and not part of this
 * build).
 */
package org.easyrpg.player.player;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers whether an Android asset path opens as a file or lists as a non-empty directory, and
 * copies an asset tree to a filesystem path by recursing into listed directories; an I/O error is
 * printed and only skips that entry.
 */
public class a_2 {

    /**
     * Assets 中是否有这个文件
     */
    public static boolean d(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Assets 中是否有这个非空目录
     */
    public static boolean c(AssetManager assets, String path) {
        try {
            String[] names = assets.list(path);
            return names != null && names.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把 Assets 中的目录（或文件）复制到 dst
     */
    public static void b(AssetManager assets, String src, String dst) {
        try {
            String[] names = assets.list(src);
            if (names != null && names.length > 0) {
                new File(dst).mkdirs();
                for (String name : names) {
                    b(assets, src + "/" + name, dst + "/" + name);
                }
                return;
            }
            try (InputStream in = assets.open(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
