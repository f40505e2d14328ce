/*
 * Stand-in for the EasyRPG engine's RPG_RT.ini reader (the engine is native and not part of this
 * build).
 */
package org.easyrpg.player.game_browser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class c_2 {
    private final File file;

    public c_2(File file) {
        this.file = file;
    }

    /**
     * 读取 ini 中 Encoding 一行的值，没有时返回null
     */
    public String a() throws IOException {
        // 键名只含 ASCII，按 ISO-8859-1 读取不会因游戏文本的编码出错
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                if (index > 0 && line.substring(0, index).trim().equalsIgnoreCase("Encoding")) {
                    return line.substring(index + 1).trim();
                }
            }
        }
        return null;
    }
}
