/*
 * Stand-in for the EasyRPG engine's folder setup (the engine is native and not part of this
 * build).
 */
package org.easyrpg.player;

import java.io.File;

public class c_2 {

    /**
     * 创建引擎目录（含 games 子目录）
     */
    public static void a(String dir) {
        new File(dir, "games").mkdirs();
    }
}
