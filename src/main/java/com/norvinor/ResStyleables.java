/*
 * Re-exports the styleable arrays and attribute indexes of two custom views, HorizontalProgressBar
 * and IndicatorView, from the generated R class.
 */
package com.norvinor;

/**
 * Styleable resource ids used by the code, named after com.norvinor.easyrpg.R.styleable.
 */
public final class ResStyleables {

    /**
     * The int[] is the attribute set passed to obtainStyledAttributes. Each int constant after it
     * is an index into the returned TypedArray; for example, HorizontalProgressBar_radius reads
     * the radius attribute.
     */
    public static final int[] HorizontalProgressBar = com.norvinor.easyrpg.R.styleable.HorizontalProgressBar;
    public static final int HorizontalProgressBar_borderWidth = com.norvinor.easyrpg.R.styleable.HorizontalProgressBar_borderWidth;
    public static final int HorizontalProgressBar_loadingColor = com.norvinor.easyrpg.R.styleable.HorizontalProgressBar_loadingColor;
    public static final int HorizontalProgressBar_radius = com.norvinor.easyrpg.R.styleable.HorizontalProgressBar_radius;
    public static final int HorizontalProgressBar_stopColor = com.norvinor.easyrpg.R.styleable.HorizontalProgressBar_stopColor;
    public static final int HorizontalProgressBar_textSize = com.norvinor.easyrpg.R.styleable.HorizontalProgressBar_textSize;
    /**
     * IndicatorView follows the same pattern, with two colours and the slider's gap, height and
     * width.
     */
    public static final int[] IndicatorView = com.norvinor.easyrpg.R.styleable.IndicatorView;
    public static final int IndicatorView_checked_color = com.norvinor.easyrpg.R.styleable.IndicatorView_checked_color;
    public static final int IndicatorView_normal_color = com.norvinor.easyrpg.R.styleable.IndicatorView_normal_color;
    public static final int IndicatorView_slider_gap = com.norvinor.easyrpg.R.styleable.IndicatorView_slider_gap;
    public static final int IndicatorView_slider_height = com.norvinor.easyrpg.R.styleable.IndicatorView_slider_height;
    public static final int IndicatorView_slider_width = com.norvinor.easyrpg.R.styleable.IndicatorView_slider_width;
}
