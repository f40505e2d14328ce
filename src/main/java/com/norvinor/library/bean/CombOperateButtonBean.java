/*
 * Describes a combination button that bundles several burst buttons in an ordered set. Four preset
 * types, F1 to F4, each map to a fixed id and a pair of normal and pressed drawables. The public
 * constructor instead builds a custom combination whose drawables come from the caller. create
 * builds a preset, and notifyBgResId reapplies preset drawables from the stored type while leaving
 * custom ones untouched.
 */
package com.norvinor.library.bean;

import com.norvinor.ResDrawables;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashSet;

/**
 * 组合键按钮
 */
public class CombOperateButtonBean extends BurstOperateButtonBean {
    public static final String ID_F1 = "f1";
    public static final String ID_F2 = "f2";
    public static final String ID_F3 = "f3";
    public static final String ID_F4 = "f4";

    /**
     * Marker annotation kept only in source and placed on the preset constructor's type parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CombinedType {
    }

    public static final int F1 = 1001;
    public static final int F2 = 1002;
    public static final int F3 = 1003;
    public static final int F4 = 1004;
    public static final int COUSTOM = 9999;

    private LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans;
    private int combType;

    public CombOperateButtonBean() {
    }

    /**
     * Custom combination: the type is COUSTOM, the bean starts as a non-base button, and the
     * caller chooses the burst flag.
     */
    public CombOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        super(id, x, y, normalBgResId, pressBgResId, burst);
        this.burstOperateButtonBeans = burstOperateButtonBeans;
        this.setBaseButton(false);
        this.combType = COUSTOM;
    }

    /**
     * Preset path reached through create, with burst always false here.
     */
    private CombOperateButtonBean(@CombinedType int combinedType, String id, int x, int y, int normalBgResId, int pressBgResId, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        super(id, x, y, normalBgResId, pressBgResId, false);
        this.setBaseButton(false);
        this.burstOperateButtonBeans = burstOperateButtonBeans;
        this.combType = combinedType;
    }

    /**
     * Returns the normal and pressed drawable ids for F1 to F4, and null for any other type,
     * including COUSTOM.
     */
    private static int[] bgResId(int combType) {
        int normalBgResId;
        int pressBgResId;
        switch (combType) {
            case F1:
                normalBgResId = ResDrawables.button_f1;
                pressBgResId = ResDrawables.button_f1_press;
                break;
            case F2:
                normalBgResId = ResDrawables.button_f2;
                pressBgResId = ResDrawables.button_f2_press;
                break;
            case F3:
                normalBgResId = ResDrawables.button_f3;
                pressBgResId = ResDrawables.button_f3_press;
                break;
            case F4:
                normalBgResId = ResDrawables.button_f4;
                pressBgResId = ResDrawables.button_f4_press;
                break;
            default:
                return null;
        }
        return new int[]{normalBgResId, pressBgResId};
    }

    /**
     * Returns null for any type other than F1 to F4 before bgResId is consulted, so the array
     * indexing below runs only on a known type. For example, F3 yields id "f3" with button_f3 and
     * button_f3_press.
     */
    public static CombOperateButtonBean create(int combType, int x, int y, LinkedHashSet<BurstOperateButtonBean> combBeans) {
        String id;
        switch (combType) {
            case F1:
                id = ID_F1;
                break;
            case F2:
                id = ID_F2;
                break;
            case F3:
                id = ID_F3;
                break;
            case F4:
                id = ID_F4;
                break;
            default:
                return null;
        }
        int[] bgResId = bgResId(combType);
        return new CombOperateButtonBean(combType, id, x, y, bgResId[0], bgResId[1], combBeans);
    }

    public static void notifyBgResId(CombOperateButtonBean bean) {
        // For a COUSTOM bean, bgResId gives null and the bean keeps its drawables.
        int[] bgResId = bgResId(bean.combType);
        if (bgResId == null) return;
        bean.setNormalBgResId(bgResId[0]);
        bean.setPressBgResId(bgResId[1]);
    }

    public LinkedHashSet<BurstOperateButtonBean> getBurstOperateButtonBeans() {
        return burstOperateButtonBeans;
    }

    public int getCombType() {
        return combType;
    }

    public boolean isActive() {
        // Throws if the set is null; an empty set counts as inactive.
        return burstOperateButtonBeans.size() > 0;
    }

    public void setBurstOperateButtonBeans(LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        this.burstOperateButtonBeans = burstOperateButtonBeans;
    }

    public void setCombType(int combType) {
        this.combType = combType;
    }
}
