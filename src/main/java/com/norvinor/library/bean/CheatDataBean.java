/*
 * Groups one game's cheat list with its rom file name and game name. The list starts empty and
 * accepts any CheatGroupBean subtype.
 */
package com.norvinor.library.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改器数据
 *
 * @Module: 修改器
 * @Description: 修改器
 */
public class CheatDataBean implements Serializable {
    /**
     * rom文件名
     */
    private String romName;
    /**
     * 游戏名称
     */
    private String gameName;
    /**
     * 作弊列表
     */
    private List<? extends CheatGroupBean> cheatList = new ArrayList<>();

    /**
     * Unchecked cast of the wildcard list. Reading from it holds because every element is a
     * CheatGroupBean.
     */
    public List<CheatGroupBean> getCheatList() {
        return (List<CheatGroupBean>) cheatList;
    }

    public String getGameName() {
        return gameName;
    }

    public String getRomName() {
        return romName;
    }

    public void setCheatList(List<? extends CheatGroupBean> cheatList) {
        this.cheatList = cheatList;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }
}
