/*
 * Draws a row of small colored bars, one per adapter item of a RecyclerView, and highlights the
 * bar of the first visible item each time scrolling stops. setupWithRecyclerView stores the list,
 * registers the scroll listener and builds the bars, while refresh and configuration changes
 * rebuild them from the adapter's current count. Colors and bar sizes come from XML attributes
 * read once in the constructor. The bars live in a LinearLayout centered horizontally inside this
 * RelativeLayout.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.ResColors;
import com.norvinor.ResStyleables;

public class IndicatorView extends RelativeLayout {

    private RecyclerView recyclerView;

    /**
     * 指示器未选中颜色
     */
    private int normalColor;

    /**
     * 指示器选中颜色
     */
    private int checkedColor;

    /**
     * 指示器的每个item宽度
     */
    private int sliderWidth;

    /**
     * 指示器的每个item高度
     */
    private int sliderHeight;

    /**
     * 指示器item之间的间隔
     */
    private int sliderGap;

    /**
     * Adapter item count from the last setup or refresh; it sets how many bars are built and the
     * upper bound for the clamped scroll position.
     */
    private int itemCount;

    /**
     * Index of the highlighted bar; createIndicators resets it to 0 because it paints bar 0 as
     * checked.
     */
    private int currentIndex;

    /**
     * Acts only when a scroll settles, so the highlight moves once per fling instead of on every
     * frame. The cast requires the list to use a LinearLayoutManager or a subclass of it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (IndicatorView.this.recyclerView == null) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) IndicatorView.this.recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int visiblePosition = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is shown, so the position is clamped to 0..itemCount-1; with 5 items, -1 becomes
                // 0 and 7 becomes 4.
                visiblePosition = Math.max(visiblePosition, 0);
                visiblePosition = Math.min(visiblePosition, itemCount - 1);
                updateSelectedIndicator(visiblePosition);
            }
        }
    };

    /**
     * 包含指示器的LinearLayout容器，在RelativeLayout布局中
     */
    private LinearLayout container;

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before any bars are built, because createIndicators uses the colors and sizes
        // read here.
        readAttributes(context.obtainStyledAttributes(attrs, ResStyleables.IndicatorView));

        container = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(container, params);
    }

    /**
     * Repaints every bar rather than only the old and new ones. Positions past the last built bar
     * and repeats of the current index are ignored.
     */
    private void updateSelectedIndicator(int currentPosition) {
        int childCount = container.getChildCount();
        if (currentPosition >= childCount) {
            return;
        }

        if (currentIndex == currentPosition) {
            return;
        }
        currentIndex = currentPosition;

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (i == currentPosition) {
                child.setBackgroundColor(checkedColor);
            } else {
                child.setBackgroundColor(normalColor);
            }
        }
    }

    private void readAttributes(TypedArray attributes) {
        normalColor = attributes.getColor(ResStyleables.IndicatorView_normal_color, getResources().getColor(ResColors.indicator_normal));
        checkedColor = attributes.getColor(ResStyleables.IndicatorView_checked_color, getResources().getColor(ResColors.indicator_checked));
        // When an attribute is absent, the fallbacks 20, 5 and 10 are used as raw pixels, not dp.
        sliderWidth = attributes.getDimensionPixelOffset(ResStyleables.IndicatorView_slider_width, 20);
        sliderHeight = attributes.getDimensionPixelOffset(ResStyleables.IndicatorView_slider_height, 5);
        sliderGap = attributes.getDimensionPixelOffset(ResStyleables.IndicatorView_slider_gap, 10);

        // Recycling here means the TypedArray must not be used after this call.
        attributes.recycle();
    }

    /**
     * Rebuilds the bars from scratch, so calling it after the count changes leaves no stale views.
     * Each bar after the first gets sliderGap as its left margin; 3 bars of width 20 with a gap of
     * 10 span 80 px.
     */
    private void createIndicators() {
        container.removeAllViews();
        currentIndex = 0;

        for (int i = 0; i < itemCount; i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(sliderWidth, sliderHeight);
            if (i > 0) {
                view.setBackgroundColor(normalColor);
                itemParams.setMargins(sliderGap, 0, 0, 0);
            } else {
                view.setBackgroundColor(checkedColor);
            }
            container.addView(view, itemParams);
        }
    }

    /**
     * Does nothing when there is no list, no adapter or zero items, so an emptied adapter leaves
     * the previous bars in place.
     */
    public void refresh() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            itemCount = recyclerView.getAdapter().getItemCount();
            if (itemCount > 0) {
                createIndicators();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding on a configuration change resets the highlight to the first bar.
        refresh();
    }

    public void setupWithRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        this.recyclerView = recyclerView;
        // Removing the listener before adding it keeps it from being registered twice when this is
        // called again with the same list.
        this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView.addOnScrollListener(scrollListener);
        if (this.recyclerView.getAdapter() != null) {
            itemCount = this.recyclerView.getAdapter().getItemCount();
            if (itemCount > 0) {
                createIndicators();
            }
        }
    }
}
