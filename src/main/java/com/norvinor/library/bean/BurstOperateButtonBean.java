/*
 * Adds a burst flag to the click button and can copy itself into a CheckOperateButtonBean.
 * CheckOperateButtonBean.toBurstBean copies back, so the round trip keeps id, position, both
 * backgrounds and burst.
 */
package com.norvinor.library.bean;

/**
 * 可连发的按钮，burst 为 true 时按住连发
 */
public class BurstOperateButtonBean extends ClickOperateButtonBean {
    private boolean burst;

    public BurstOperateButtonBean() {
    }

    public BurstOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst) {
        super(id, x, y, normalBgResId, pressBgResId);
        this.burst = burst;
    }

    public boolean isBurst() {
        return burst;
    }

    public void setBurst(boolean burst) {
        this.burst = burst;
    }

    /**
     * 组合键弹窗中可勾选的副本，未勾选
     */
    public CheckOperateButtonBean toCheckBean() {
        // Returns a new object on each call, so ticking the copy never changes this button.
        return new CheckOperateButtonBean(getId(), getX(), getY(), getNormalBgResId(), getPressBgResId(), burst);
    }
}
