/*
 * Extends the burst button with a checked flag used while combo-key members are picked.
 * toBurstBean drops that flag and returns a plain burst button with the same id, position,
 * backgrounds and burst setting.
 */
package com.norvinor.library.bean;

/**
 * 组合键弹窗中可勾选的按钮，与同 id 的连发按钮相等
 */
public class CheckOperateButtonBean extends BurstOperateButtonBean {
    /**
     * Starts false in both constructors; only setChecked changes it.
     */
    private boolean checked;

    public CheckOperateButtonBean() {
    }

    public CheckOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst) {
        super(id, x, y, normalBgResId, pressBgResId, burst);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 转回连发按钮，作为组合键的成员保存
     */
    public BurstOperateButtonBean toBurstBean() {
        return new BurstOperateButtonBean(getId(), getX(), getY(), getNormalBgResId(), getPressBgResId(), isBurst());
    }
}
