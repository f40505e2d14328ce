/*
 * Holds the saved layout state of one on-screen operate button: its id, position, default size in
 * dp, scale ratios, transparency and visibility, and turns these into pixel sizes. Two sizes come
 * from the same default dp values. The drawn bitmap scales by sizeRatio alone, while the touch
 * area also multiplies by effectiveRangeRatio. Identity rests only on id, so equals and hashCode
 * need id to be set before beans go into sets or maps, or a NullPointerException follows. The
 * selected flag and alpha255 are left out of fastjson output.
 */
package com.norvinor.library.bean;

import com.norvinor.library.util.ScreenUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 运行界面背景按钮信息基类
 */
public abstract class BaseOperateButtonBean implements Serializable {
    public static final float DEFAULT_SIZE_RATIO = 1.0f;
    /**
     * 有效响应范围与大小比
     */
    public static final float DEFAULT_EFFECTIVE_RANGE_RATIO = 1.0f;
    public static final float DEFAULT_ALPHA = 1.0f;
    //最大最小值
    public static final float MIN_SIZE_RATIO = DEFAULT_SIZE_RATIO * 0.5f;
    public static final float MAX_SIZE_RATIO = DEFAULT_SIZE_RATIO * 1.5f;
    public static final float MIN_EFFECTIVE_RANGE_RATIO = DEFAULT_EFFECTIVE_RANGE_RATIO;
    public static final float MAX_EFFECTIVE_RANGE_RATIO = DEFAULT_EFFECTIVE_RANGE_RATIO * 1.5f;
    public static final float MIN_ALPHA = 0.2f;
    public static final float MAX_ALPHA = 1.0f;
    /**
     * 是否在画布上显示
     */
    private boolean show = true;
    /**
     * 按键透明度
     */
    private float alpha = DEFAULT_ALPHA;
    /**
     * 按键大小比
     */
    private float sizeRatio = DEFAULT_SIZE_RATIO;
    /**
     * 有效响应范围与大小比
     */
    private float effectiveRangeRatio = DEFAULT_EFFECTIVE_RANGE_RATIO;
    /**
     * 是否选中
     */
    @JSONField(serialize = false)
    private boolean selected = false;

    private String id;
    /**
     * 坐标位置
     */
    private int x;
    private int y;
    /**
     * 默认宽高（dp）
     */
    private int defaultWidthDp;

    private int defaultHeightDp;
    /**
     * 是否为主按键，比如方向键
     */
    private boolean isBaseButton;

    /**
     * The no-argument constructor leaves id null, and it must be set before equals or hashCode
     * run.
     */
    public BaseOperateButtonBean() {
    }

    public BaseOperateButtonBean(String id, int x, int y, int defaultWidthDp, int defaultHeightDp, boolean isBaseButton) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.defaultWidthDp = defaultWidthDp;
        this.defaultHeightDp = defaultHeightDp;
        this.isBaseButton = isBaseButton;
    }

    @Override
    public boolean equals(Object o) {
        // A bean also equals a plain String holding its id, so a lookup can pass the id directly.
        if (o instanceof BaseOperateButtonBean) {
            return id.equals(((BaseOperateButtonBean) o).id);
        } else if (o instanceof String) {
            return id.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public float getAlpha() {
        return alpha;
    }

    @JSONField(serialize = false)
    public int getAlpha255() {
        // Maps the 0 to 1 alpha onto 0 to 255 by truncating, so 0.5 gives 127 (127.5 cut down).
        return (int) (alpha * 255);
    }

    /**
     * Bitmap height ignores effectiveRangeRatio: defaultHeightDp 60 with sizeRatio 1.2 gives 72
     * dp, which is passed to ScreenUtils.dpToPx.
     */
    public int getBtnBitmapHeightPX() {
        return ScreenUtils.dpToPx(defaultHeightDp * sizeRatio);
    }

    public int getBtnBitmapWidthPX() {
        return ScreenUtils.dpToPx(defaultWidthDp * sizeRatio);
    }

    /**
     * Previews the touch height as if one ratio were changed by value, without storing it. When
     * changeSize is true, sizeRatio takes the delta; otherwise effectiveRangeRatio does, and the
     * other ratio stays as stored. For example, height 50, size 1.0, range 1.2, changeSize true
     * and value 0.1 give 50 × 1.1 × 1.2 = 66 dp.
     */
    public int getChangedHeightPx(boolean changeSize, float value) {
        float changedRatio = (changeSize ? sizeRatio : effectiveRangeRatio) + value;
        float otherRatio = changeSize ? effectiveRangeRatio : sizeRatio;
        return ScreenUtils.dpToPx(defaultHeightDp * changedRatio * otherRatio);
    }

    /**
     * Width counterpart of getChangedHeightPx, choosing the ratios the same way.
     */
    public int getChangedWidthPx(boolean changeSize, float value) {
        float changedRatio = (changeSize ? sizeRatio : effectiveRangeRatio) + value;
        float otherRatio = changeSize ? effectiveRangeRatio : sizeRatio;
        return ScreenUtils.dpToPx(defaultWidthDp * changedRatio * otherRatio);
    }

    public int getDefaultHeightDp() {
        return defaultHeightDp;
    }

    public int getDefaultWidthDp() {
        return defaultWidthDp;
    }

    public float getEffectiveRangeRatio() {
        return effectiveRangeRatio;
    }

    /**
     * Touch-area height is the product of the default height and both ratios, so with range 1.5 a
     * 60 dp button responds over 90 dp.
     */
    public int getHeightPx() {
        return ScreenUtils.dpToPx(defaultHeightDp * sizeRatio * effectiveRangeRatio);
    }

    public String getId() {
        return id;
    }

    public float getSizeRatio() {
        return sizeRatio;
    }

    public int getWidthPx() {
        return ScreenUtils.dpToPx(defaultWidthDp * sizeRatio * effectiveRangeRatio);
    }


    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isBaseButton() {
        return isBaseButton;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShow() {
        return show;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBaseButton(boolean baseButton) {
        isBaseButton = baseButton;
    }

    public void setDefaultHeightDp(int defaultHeightDp) {
        this.defaultHeightDp = defaultHeightDp;
    }

    public void setDefaultWidthDp(int defaultWidthDp) {
        this.defaultWidthDp = defaultWidthDp;
    }

    public void setEffectiveRangeRatio(float effectiveRangeRatio) {
        this.effectiveRangeRatio = effectiveRangeRatio;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
