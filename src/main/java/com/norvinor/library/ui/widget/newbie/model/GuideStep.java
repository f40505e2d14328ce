/*
 * Holds one guide page: a Highlight built from either a view or a window rectangle, plus the tip
 * laid out beside it.
 */
package com.norvinor.library.ui.widget.newbie.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 一页引导：一个高亮区域和它的提示
 */
public class GuideStep {
    private Highlight highlight;
    private GuideTip tip;

    public static GuideStep create() {
        return new GuideStep();
    }

    /**
     * Each highlight call replaces both the highlight and the tip. GuideLayer reads both, so one
     * of the two calls must be made before the step is shown.
     */
    public void highlightView(View view, Highlight.Shape shape, GuideTip tip) {
        this.highlight = new Highlight(view, null, shape);
        this.tip = tip;
    }

    /**
     * @param rect 高亮区域，窗口坐标
     */
    public void highlightRect(RectF rect, Highlight.Shape shape, GuideTip tip) {
        this.highlight = new Highlight(null, rect, shape);
        this.tip = tip;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public GuideTip getTip() {
        return tip;
    }
}
