/*
 * Immutable description of a tip: which layout GuideLayer inflates, how gravity places it against
 * the highlight, and a pixel offset added afterwards.
 */
package com.norvinor.library.ui.widget.newbie.model;

/**
 * 引导提示：提示布局及其相对高亮区域的位置
 */
public class GuideTip {
    private final int layoutRes;
    /**
     * Gravity relative to the highlight: LEFT/RIGHT/TOP/BOTTOM put the tip outside that side,
     * CENTER_HORIZONTAL/CENTER_VERTICAL centre it on the highlight; no gravity on an axis aligns
     * the tip's start with the highlight's.
     */
    private final int gravity;
    /**
     * Added to the gravity position in pixels; positive values move the tip right and down.
     */
    private final int offsetX;
    private final int offsetY;

    /**
     * Places the tip by gravity alone, with both offsets 0.
     */
    public GuideTip(int layoutRes, int gravity) {
        this(layoutRes, gravity, 0, 0);
    }

    public GuideTip(int layoutRes, int gravity, int offsetX, int offsetY) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getGravity() {
        return gravity;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
