/*
 * Stand-in for the EasyRPG engine's game entry (the engine is native and not part of this
 * build): one game's title, folder and text encoding.
 */
package org.easyrpg.player.game_browser;

public class b_2 {
    final String title;
    final String folder;
    String encoding;

    public b_2(String title, String folder) {
        this.title = title;
        this.folder = folder;
    }

    /**
     * 是否已设置编码
     */
    public boolean j() {
        return encoding != null;
    }

    /**
     * 游戏目录
     */
    public String c() {
        return folder;
    }

    /**
     * 设置编码
     */
    public void k(String encoding) {
        this.encoding = encoding;
    }
}
