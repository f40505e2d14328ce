/*
 * Shows the builder's steps one page at a time on a full-size GuideLayer added to the activity's
 * content view. show attaches the layer, shows page 0 and then calls onShowed. Each click on the
 * layer asks for the next page, and asking for a page past the last removes the layer and calls
 * onRemoved. GuideLayer dims everything, cuts the highlight shape out of the dim and places the
 * tip layout next to the highlight during layout.
 */
package com.norvinor.library.ui.widget.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvinor.library.ui.widget.newbie.model.GuideStep;
import com.norvinor.library.ui.widget.newbie.model.GuideTip;
import com.norvinor.library.ui.widget.newbie.model.Highlight;

/**
 * 在 Activity 内容区上盖一层全屏半透明遮罩，挖空当前页的高亮区域并按位置放置提示布局。
 * 点击进入下一页，最后一页之后移除自己。
 */
public class GuideController {
    /**
     * Filled over the whole layer before the highlight is cleared.
     */
    private static final int DIM_COLOR = 0xB0000000;

    private final GuideBuilder builder;
    private ViewGroup content;
    private GuideLayer layer;
    /**
     * Index of the page on screen; each click advances from it.
     */
    private int index;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    void show() {
        // The layer goes into the activity's content view, not the fragment's, so it also covers
        // views outside the fragment.
        content = builder.fragment.requireActivity().findViewById(android.R.id.content);
        layer = new GuideLayer(content.getContext());
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(index + 1);
            }
        });
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With no steps, showPage(0) removes the layer at once, so onRemoved reaches the listener
        // before onShowed.
        showPage(0);
        if (builder.guideChangedListener != null) {
            builder.guideChangedListener.onShowed(this);
        }
    }

    private void showPage(int page) {
        // Any page at or past the step count ends the guide; index keeps the last page shown.
        if (page >= builder.steps.size()) {
            remove();
            return;
        }
        index = page;
        layer.setStep(builder.steps.get(page));
        if (builder.pageChangedListener != null) {
            builder.pageChangedListener.onPageChanged(page);
        }
    }

    private void remove() {
        content.removeView(layer);
        if (builder.guideChangedListener != null) {
            builder.guideChangedListener.onRemoved(this);
        }
    }

    /**
     * The dimming layer. The highlight is read at layout time, so a highlighted view is found
     * where it is then.
     */
    private static class GuideLayer extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GuideStep step;
        private View tipView;
        private RectF area = new RectF();

        GuideLayer(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this call the dim and the cut-out would
            // never be drawn.
            setWillNotDraw(false);
            // The clear mode needs an offscreen buffer to cut through the dim colour only.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void setStep(GuideStep step) {
            this.step = step;
            if (tipView != null) {
                removeView(tipView);
            }
            // The previous tip is removed first, so only one is ever attached. Inflating against
            // this layer without attaching lets the layout's own size attributes become
            // FrameLayout params.
            tipView = LayoutInflater.from(getContext()).inflate(step.getTip().getLayoutRes(), this, false);
            addView(tipView);
            // requestLayout makes onLayout run again to read the new highlight and place the new
            // tip.
            requestLayout();
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The highlight is recomputed on every layout, so it follows a view that moved between
            // layouts.
            area = step.getHighlight().getRect(this);
            GuideTip tip = step.getTip();
            int width = tipView.getMeasuredWidth();
            int height = tipView.getMeasuredHeight();
            int x;
            // Example: highlight from 100,200 to 300,260 and a tip of 80 by 40. RIGHT gives x 300,
            // LEFT gives 20 and CENTER_HORIZONTAL gives 200 - 40 = 160; BOTTOM gives y 260 and TOP
            // gives 160.
            switch (tip.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = (int) area.left - width;
                    break;
                case Gravity.RIGHT:
                    x = (int) area.right;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    x = (int) area.centerX() - width / 2;
                    break;
                default:
                    x = (int) area.left;
                    break;
            }
            int y;
            switch (tip.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = (int) area.top - height;
                    break;
                case Gravity.BOTTOM:
                    y = (int) area.bottom;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (int) area.centerY() - height / 2;
                    break;
                default:
                    y = (int) area.top;
                    break;
            }
            // Offsets are applied after gravity, in pixels.
            x += tip.getOffsetX();
            y += tip.getOffsetY();
            // This replaces the position that super.onLayout gave the tip.
            tipView.layout(x, y, x + width, y + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DIM_COLOR);
            if (step.getHighlight().getShape() == Highlight.Shape.CIRCLE) {
                // CIRCLE uses half the larger side as its radius, so a 200 by 60 area gets a
                // circle of radius 100 that spills above and below it; OVAL fits the rectangle
                // exactly.
                canvas.drawCircle(area.centerX(), area.centerY(), Math.max(area.width(), area.height()) / 2, clearPaint);
            } else {
                canvas.drawOval(area, clearPaint);
            }
        }
    }
}
