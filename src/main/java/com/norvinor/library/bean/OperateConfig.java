/*
 * Built through Builder and then read by the button overlay. The builder fills one private
 * instance and build returns that same object, so calling build twice hands out one shared config,
 * and setter calls made after build still change it. setHandleMap writes key codes and names into
 * static fields of HandleMapManager, so it affects every reader of those fields, not just this
 * config. getDefaultButtons joins the stored buttons with a freshly made rocker.
 */
package com.norvinor.library.bean;

import com.norvinor.library.HandleMapManager;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 应用交给按键悬浮层的配置：默认横竖屏按键（配置 0 和 21）、摇杆、手柄默认映射和支持的玩家数
 */
public class OperateConfig {
    private LinkedHashSet<BaseOperateButtonBean> landButtons;
    private LinkedHashSet<BaseOperateButtonBean> portraitButtons;
    /**
     * 默认配置中摇杆的类型，见 RockerOperateButtonBean
     */
    private int rockerType;
    /**
     * When both coordinates are -1 the rocker sits at its default place, as
     * RockerOperateButtonBean describes. The values stay -1 unless the builder sets them.
     */
    private int landRockerX = -1;
    private int landRockerY = -1;
    private int portRockerX = -1;
    private int portRockerY = -1;
    private HashMap<String, Integer> defaultHandleMap;
    /**
     * This is the only field with a public setter on the config itself, so it can change after
     * build.
     */
    private HandleConfig currentHandleMap;
    /**
     * Defaults to one player when setSupportPlayerNum is never called.
     */
    private int supportPlayerNum = 1;
    private boolean defaultShowScreenButton;

    private OperateConfig() {
    }

    /**
     * 默认横屏按键（不含摇杆）
     */
    public LinkedHashSet<BaseOperateButtonBean> getOperateButtons() {
        return landButtons;
    }

    /**
     * 默认配置的按键加上摇杆；没有配置过竖屏按键时竖屏返回 null
     */
    public LinkedHashSet<BaseOperateButtonBean> getDefaultButtons(boolean landscape) {
        LinkedHashSet<BaseOperateButtonBean> buttons = landscape ? landButtons : portraitButtons;
        if (buttons == null) {
            return null;
        }
        // Builds a new set on each call, so the caller can add or remove entries without changing
        // the stored set; the button objects inside are still shared. Adding the rocker first
        // makes it come first in iteration order.
        LinkedHashSet<BaseOperateButtonBean> result = new LinkedHashSet<>();
        // Both orientations use the same rocker type; only the coordinates differ.
        result.add(landscape ? new RockerOperateButtonBean(landRockerX, landRockerY, rockerType)
                : new RockerOperateButtonBean(portRockerX, portRockerY, rockerType));
        result.addAll(buttons);
        return result;
    }

    public HandleConfig getCurrentHandleMap() {
        return currentHandleMap;
    }

    public void setCurrentHandleMap(HandleConfig currentHandleMap) {
        this.currentHandleMap = currentHandleMap;
    }

    public HashMap<String, Integer> getDefaultHandleMap() {
        return defaultHandleMap;
    }

    public int getSupportPlayerNum() {
        return supportPlayerNum;
    }

    public boolean isDefaultShowScreenButton() {
        return defaultShowScreenButton;
    }

    public static class Builder {
        private final OperateConfig config = new OperateConfig();

        public Builder(LinkedHashSet<BaseOperateButtonBean> landButtons, int rockerType) {
            config.landButtons = landButtons;
            config.rockerType = rockerType;
        }

        /**
         * 手柄可映射的虚拟按键码和名称（下标一一对应）交给 HandleMapManager，defaultMap 为默认映射
         */
        public Builder setHandleMap(int[] keyCodes, String[] keyNames, HashMap<String, Integer> defaultMap) {
            HandleMapManager.keyCodes = keyCodes;
            HandleMapManager.keyNames = keyNames;
            config.defaultHandleMap = defaultMap;
            return this;
        }

        public Builder setSupportPlayerNum(int supportPlayerNum) {
            config.supportPlayerNum = supportPlayerNum;
            return this;
        }

        public Builder setLandRockerX(int x) {
            config.landRockerX = x;
            return this;
        }

        public Builder setLandRockerY(int y) {
            config.landRockerY = y;
            return this;
        }

        public Builder setPortraitButtons(LinkedHashSet<BaseOperateButtonBean> portraitButtons) {
            config.portraitButtons = portraitButtons;
            return this;
        }

        public Builder setPortRockerX(int x) {
            config.portRockerX = x;
            return this;
        }

        public Builder setPortRockerY(int y) {
            config.portRockerY = y;
            return this;
        }

        public OperateConfig build() {
            return config;
        }
    }
}
