/*
 * Keeps on-screen button layouts in a private SharedPreferences file: a JSON array under
 * operate_config_ plus the id, a display name under operate_config_name_ plus the id, the current
 * config id and the saved position of the hide icon. saveButtons writes the set with fastjson
 * without class names, so parseButtons rebuilds each bean's subclass from the fields it finds. The
 * preferences object is opened on first use and kept in the singleton. Writes use apply, so they
 * are queued and written to disk asynchronously.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvinor.library.App;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.RockerOperateButtonBean;

import java.util.LinkedHashSet;

/**
 * 存储按键配置：每个配置 id 一个 JSON 数组（不带类名），以及配置名称、当前配置 id 和快捷菜单图标位置
 */
public class OperateButtonStore {
    /**
     * Null until the first getPreferences call, then reused for every read and write.
     */
    private SharedPreferences preferences;

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = App.getAppContext().getSharedPreferences("operate_button_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void saveButtons(int id, LinkedHashSet<BaseOperateButtonBean> buttons, String name) {
        // The layout and the name are stored by two separate edits.
        saveConfig(id, JSON.toJSONString(buttons));
        setConfigName(id, name);
    }

    /**
     * 没有保存过时返回 null
     */
    public String getConfig(int id) {
        return getPreferences().getString("operate_config_" + id, null);
    }

    public void saveConfig(int id, String json) {
        getPreferences().edit().putString("operate_config_" + id, json).apply();
    }

    public void deleteConfig(int id) {
        // Removes the layout and its name in one edit; current_config_id is left unchanged, even
        // when it still names this id.
        getPreferences().edit().remove("operate_config_" + id).remove("operate_config_name_" + id).apply();
    }

    /**
     * 解析按键 JSON。JSON 里没有类名，按字段判断类型：rockerType 为摇杆，burstOperateButtonBeans 为组合键，
     * operates 为一键操作，burst 为连发，其他为普通按钮。透明度低于最小值的按键恢复默认透明度，并计入
     * OperateConfigManager.resetAlphaCount
     */
    public LinkedHashSet<BaseOperateButtonBean> parseButtons(String json) {
        LinkedHashSet<BaseOperateButtonBean> buttons = new LinkedHashSet<>();
        // Null or empty input gives an empty set instead of a parse.
        if (TextUtils.isEmpty(json)) {
            return buttons;
        }
        // Invalid JSON is not caught in this method.
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            BaseOperateButtonBean bean;
            // The order of these checks decides the type: an object that has both rockerType and
            // burst becomes a rocker, and burst is tested only after burstOperateButtonBeans and
            // operates.
            if (object.containsKey("rockerType")) {
                bean = object.toJavaObject(RockerOperateButtonBean.class);
            } else if (object.containsKey("burstOperateButtonBeans")) {
                bean = object.toJavaObject(CombOperateButtonBean.class);
                CombOperateButtonBean.notifyBgResId((CombOperateButtonBean) bean);
            } else if (object.containsKey("operates")) {
                bean = object.toJavaObject(OneKeyOperateButtonBean.class);
                OneKeyOperateButtonBean.notifyBgResId((OneKeyOperateButtonBean) bean);
            } else if (object.containsKey("burst")) {
                bean = object.toJavaObject(BurstOperateButtonBean.class);
            } else {
                bean = object.toJavaObject(ClickOperateButtonBean.class);
            }
            // A saved alpha below MIN_ALPHA comes back as DEFAULT_ALPHA, and resetAlphaCount on
            // the manager goes up by one for each such button; this method only increments that
            // counter.
            if (bean.getAlpha() < BaseOperateButtonBean.MIN_ALPHA) {
                bean.setAlpha(BaseOperateButtonBean.DEFAULT_ALPHA);
                OperateConfigManager.getInstance().resetAlphaCount++;
            }
            // Insertion order follows the array; whether equal beans collapse depends on the bean
            // classes' equals and hashCode.
            buttons.add(bean);
        }
        return buttons;
    }

    /**
     * 当前使用的配置 id，没有保存过时为 0（默认横屏配置）。大于 10 为竖屏
     */
    public int getCurrentConfigId() {
        return getPreferences().getInt("current_config_id", 0);
    }

    public void setCurrentConfigId(int id) {
        getPreferences().edit().putInt("current_config_id", id).apply();
    }

    public String getConfigName(int id) {
        return getPreferences().getString("operate_config_name_" + id, null);
    }

    public void setConfigName(int id, String name) {
        getPreferences().edit().putString("operate_config_name_" + id, name).apply();
    }

    public void saveHideIconPosition(int x, int y) {
        getPreferences().edit().putInt("hide_icon_x", x).putInt("hide_icon_y", y).apply();
    }

    /**
     * 没有保存过时返回 null
     */
    public int[] getHideIconPosition() {
        // Only the x key is checked; saveHideIconPosition always writes both keys together, so y
        // is read with 0 as its fallback.
        if (!getPreferences().contains("hide_icon_x")) {
            return null;
        }
        return new int[]{getPreferences().getInt("hide_icon_x", 0), getPreferences().getInt("hide_icon_y", 0)};
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches InstanceHolder, and
     * class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static OperateButtonStore instance = new OperateButtonStore();
    }

    public static OperateButtonStore getInstance() {
        return InstanceHolder.instance;
    }

    private OperateButtonStore() {
    }
}
