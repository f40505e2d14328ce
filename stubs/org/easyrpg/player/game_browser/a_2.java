/*
 * Stand-in for the EasyRPG engine's game browser helper (the engine is native and not part of
 * this build): checks a game folder, finds its RPG_RT.ini and starts the game screen.
 */
package org.easyrpg.player.game_browser;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class a_2 {
    /**
     * 游戏界面的启动动作，由本应用自己的游戏界面（GameActivity）接收
     */
    public static final String ACTION_PLAY_GAME = "org.easyrpg.player.PLAY_GAME";
    public static final String EXTRA_TITLE = "game_title";
    public static final String EXTRA_FOLDER = "game_folder";
    public static final String EXTRA_ENCODING = "game_encoding";

    /**
     * 是否为有效的游戏目录（含 RPG_RT.ldb 与 RPG_RT.lmt）
     */
    public static boolean j(File folder) {
        return new File(folder, "RPG_RT.ldb").isFile() && new File(folder, "RPG_RT.lmt").isFile();
    }

    /**
     * 查找游戏目录中的 RPG_RT.ini，没有时返回null
     *
     * @param ignoreCase 文件名是否忽略大小写
     */
    public static File g(String folder, boolean ignoreCase) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (ignoreCase ? file.getName().equalsIgnoreCase("RPG_RT.ini") : file.getName().equals("RPG_RT.ini")) {
                return file;
            }
        }
        return null;
    }

    /**
     * 启动游戏：以 ACTION_PLAY_GAME 打开本应用内的游戏界面，并传入游戏的标题、目录与编码
     */
    public static void l(Context context, b_2 game) {
        Intent intent = new Intent(ACTION_PLAY_GAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, game.title);
        intent.putExtra(EXTRA_FOLDER, game.folder);
        intent.putExtra(EXTRA_ENCODING, game.encoding);
        context.startActivity(intent);
    }
}
