/*
 * A cheat group that may hold child options and is flagged as custom and as a multi-select group.
 * Selection exists only for custom groups: setSelected ignores non-custom groups, isSelected
 * reports false for them, and selection is not serialized.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 修改器分组
 *
 * @Module: 修改器
 * @Description: 修改器分组
 */
public class CheatGroupBean extends CheatBaseBean implements Serializable {
    /**
     * 是否为自定义
     */
    private boolean isCustom;
    /**
     * 是否为多选按钮组
     */
    private boolean isCheckbox;
    /**
     * 多选列表
     */
    private List<CheatChildBean> children;
    @JSONField(serialize = false)
    private boolean selected;

    public CheatGroupBean() {
    }

    public List<CheatChildBean> getChildren() {
        return children;
    }

    /**
     * @return 获取是否拥有CheatChild
     */
    public boolean haveChildren() {
        // True for any non-null list, even an empty one.
        return children != null;
    }

    public boolean isCheckbox() {
        return isCheckbox;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isSelected() {
        // If isCustom is later cleared, this returns false even though the stored flag still holds
        // its old value.
        return isCustom && selected;
    }

    public void setCheckbox(boolean checkbox) {
        isCheckbox = checkbox;
    }

    public void setChildren(List<CheatChildBean> children) {
        this.children = children;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setSelected(boolean selected) {
        if (isCustom) {
            this.selected = selected;
        }
    }

    /**
     * Children stay null, so haveChildren is false until they are set.
     */
    public CheatGroupBean(String desc, String cheatCode, boolean isCustom, boolean isCheckbox) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.isCustom = isCustom;
        this.isCheckbox = isCheckbox;
    }
}
