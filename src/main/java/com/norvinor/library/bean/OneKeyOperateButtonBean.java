/*
 * Describes a one-key button that holds an ordered list of operations, a replay interval and an
 * advanced-mode flag. Types C1 to C4 map to fixed ids and to normal and pressed drawables. Any
 * unknown type falls back to C1's id and drawables, so create never returns null. Buttons built
 * through create are 55 by 55 dp, non-base, and start in normal mode with the middle interval.
 */
package com.norvinor.library.bean;

import com.norvinor.ResDrawables;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 一键操作按钮
 */
public class OneKeyOperateButtonBean extends ClickOperateButtonBean {
    public static final String ID_C1 = "c1";
    public static final String ID_C2 = "c2";
    public static final String ID_C3 = "c3";
    public static final String ID_C4 = "c4";
    @Retention(RetentionPolicy.SOURCE)
    public @interface OneKeyType {
    }

    public static final int C1 = 2001;
    public static final int C2 = 2002;
    public static final int C3 = 2003;
    public static final int C4 = 2004;

    /**
     * Interval levels run from 1 to 3, but setInterval stores any int without checking this range.
     */
    public static final int INTERVAL_SHORT = 1;
    public static final int INTERVAL_MIDDLE = 2;
    public static final int INTERVAL_LONG = 3;

    private List<OneKeyOperate> operates;
    private int oneKeyType;
    private int interval = INTERVAL_MIDDLE;
    private boolean advancedMode;

    /**
     * The no-argument constructor leaves operates null and oneKeyType 0, so isActive throws until
     * operates is set. interval keeps its field default of INTERVAL_MIDDLE.
     */
    public OneKeyOperateButtonBean() {
    }

    /**
     * Unlike the combination-button lookup, unknown types land in default, together with C1
     * itself, and get C1's drawables rather than null.
     */
    private static int[] bgResId(int oneKeyType) {
        int normalBgResId;
        int pressBgResId;
        switch (oneKeyType) {
            case C2:
                normalBgResId = ResDrawables.button_c2;
                pressBgResId = ResDrawables.button_c2_press;
                break;
            case C3:
                normalBgResId = ResDrawables.button_c3;
                pressBgResId = ResDrawables.button_c3_press;
                break;
            case C4:
                normalBgResId = ResDrawables.button_c4;
                pressBgResId = ResDrawables.button_c4_press;
                break;
            default:
                normalBgResId = ResDrawables.button_c1;
                pressBgResId = ResDrawables.button_c1_press;
                break;
        }
        return new int[]{normalBgResId, pressBgResId};
    }

    /**
     * An unknown type such as 2009 still yields id "c1" and C1's drawables, but the bean keeps
     * 2009 as its oneKeyType.
     */
    public static OneKeyOperateButtonBean create(int oneKeyType, int x, int y, List<OneKeyOperate> operates) {
        int[] bgResId = bgResId(oneKeyType);
        String id;
        switch (oneKeyType) {
            case C2:
                id = ID_C2;
                break;
            case C3:
                id = ID_C3;
                break;
            case C4:
                id = ID_C4;
                break;
            default:
                id = ID_C1;
                break;

        }
        return new OneKeyOperateButtonBean(oneKeyType, id, x, y, bgResId[0], bgResId[1], operates);
    }

    /**
     * Always overwrites both drawables, since bgResId never returns null.
     */
    public static void notifyBgResId(OneKeyOperateButtonBean bean) {
        int[] bgResId = bgResId(bean.oneKeyType);
        bean.setNormalBgResId(bgResId[0]);
        bean.setPressBgResId(bgResId[1]);
    }

    private OneKeyOperateButtonBean(@OneKeyType int oneKeyType, String id, int x, int y, int normalBgResId, int pressBgResId, List<OneKeyOperate> operates) {
        super(id, x, y, normalBgResId, pressBgResId);
        // The 55 dp size is set after super, so it takes precedence over any size the parent
        // constructor sets.
        this.setDefaultHeightDp(55);
        this.setDefaultWidthDp(55);
        this.setBaseButton(false);
        this.operates = operates;
        this.oneKeyType = oneKeyType;
        this.advancedMode = false;
        this.interval = INTERVAL_MIDDLE;
    }

    public int getInterval() {
        return interval;
    }

    public int getOneKeyType() {
        return oneKeyType;
    }

    public List<OneKeyOperate> getOperates() {
        return operates;
    }

    public boolean isActive() {
        // Throws if operates is null; an empty list counts as inactive.
        return operates.size() > 0;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOneKeyType(int oneKeyType) {
        this.oneKeyType = oneKeyType;
    }

    public void setOperates(List<OneKeyOperate> operates) {
        this.operates = operates;
    }
}
