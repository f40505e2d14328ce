/*
 * Represents one row of the button-config list: an id and whether that config is in use. getName
 * first asks OperateButtonStore for a saved name. Otherwise it builds a name from the landscape or
 * portrait string resource, choosing portrait when the id is above 10.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.ResStrings;
import com.norvinor.library.App;
import com.norvinor.library.util.OperateButtonStore;

import java.io.Serializable;

/**
 * 按键配置列表的一行。0 和 1 到 10 为横屏，21 和 11 到 20 为竖屏，0 和 21 为默认配置
 */
public class OperateConfigItemBean implements Serializable {
    private int id;
    private boolean using;

    public OperateConfigItemBean() {
    }

    public OperateConfigItemBean(boolean using, int id) {
        this.using = using;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * 有保存的名称时用保存的名称，否则为默认名称，如“横屏配置三”“默认竖屏配置”
     */
    public String getName() {
        String name = OperateButtonStore.getInstance().getConfigName(id);
        if (!TextUtils.isEmpty(name)) return name;
        String main = App.getAppContext().getString(id > 10 ? ResStrings.operate_config_port : ResStrings.operate_config_land);
        if (id == 0 || id == 21) {
            return "默认" + main;
        }
        // For example, id 13 gives (13 - 1) % 10 = 2, the third character, appended to the
        // portrait text. Id 3 gives the same character after the landscape text.
        return main + "一二三四五六七八九十".charAt((id - 1) % 10);
    }

    public boolean isUsing() {
        return using;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}
