/*
 * Describes a click button that holds two background resource ids, one for the normal state and
 * one for the pressed state. The full constructor fixes width and height at 55 and passes true as
 * the last base argument. The empty constructor leaves everything at its default for later
 * setters.
 */
package com.norvinor.library.bean;

/**
 * 普通点击按钮，默认 55×55 dp
 */
public class ClickOperateButtonBean extends BaseOperateButtonBean {
    private int normalBgResId;
    private int pressBgResId;

    public ClickOperateButtonBean() {
    }

    public ClickOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId) {
        super(id, x, y, 55, 55, true);
        this.normalBgResId = normalBgResId;
        this.pressBgResId = pressBgResId;
    }

    public int getNormalBgResId() {
        return normalBgResId;
    }

    public int getPressBgResId() {
        return pressBgResId;
    }

    public void setNormalBgResId(int normalBgResId) {
        this.normalBgResId = normalBgResId;
    }

    public void setPressBgResId(int pressBgResId) {
        this.pressBgResId = pressBgResId;
    }
}
