/*
 * Draws a rounded progress bar with a border, a fill clipped to the progress width, a light sweep
 * that moves across the fill, and a centred status label whose part over the fill is redrawn in
 * white. The fill is painted into an offscreen bitmap and then drawn as a shader inside the
 * rounded rectangle, so the sweep only lands on filled pixels. A background thread, started after
 * the first measure, moves the sweep and posts redraws until it is stopped or interrupted.
 * setStop, finish and reset change the colours and end or restart that thread. setProgress and
 * updateProgress cap values at maxProgress and finish the bar there.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norvinor.ResColors;
import com.norvinor.ResDrawables;
import com.norvinor.ResStyleables;
import com.norvinor.library.util.ScreenUtils;

public class HorizontalProgressBar extends View implements Runnable {
    /**
     * SRC_ATOP draws the sweep only over pixels the fill already covers and leaves the transparent
     * part empty.
     */
    private PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * In dp; used when the height spec is AT_MOST or UNSPECIFIED.
     */
    private final int defaultHeight = 35;
    /**
     * Progress is a fraction of this value; at 100, progress reads as a percentage.
     */
    private float maxProgress = 100;
    /**
     * Set by finish and cleared by reset; in the label it takes priority over stopped.
     */
    private boolean finished;
    /**
     * 是否暂停下载
     */
    private boolean stopped;
    /**
     * Chooses between the downloading and unpacking labels. updateProgress sets it on every call,
     * even while the bar is stopped.
     */
    private boolean downloading = true;
    /**
     * Offscreen fill, created at the first measure and again in reset.
     */
    private Bitmap progressBitmap;
    private Canvas bitmapCanvas;
    private Bitmap flickerBitmap;
    private float progress;
    /**
     * Left x of the sweep bitmap. The animation thread writes it and the UI thread reads it while
     * drawing.
     */
    private float flickerOffset;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private Rect textBounds;
    private RectF progressRect;
    private int currentColor;
    private int textSize;
    private int loadingColor;
    private int stopColor;
    private int radius;
    /**
     * Computed in drawCenteredText and reused by drawOverflowText in the same draw, so those two
     * calls must stay in this order.
     */
    private String progressText;
    private Thread progressThread;
    private int borderWidth;
    BitmapShader progressShader;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setColor(currentColor);
        // The stroke is centred on progressRect, which is inset by borderWidth.
        canvas.drawRoundRect(progressRect, radius, radius, borderPaint);
    }

    private void drawOverflowText(Canvas canvas) {
        int strWidth = textBounds.width();
        // Uses the text bounds measured in drawCenteredText. Example: view width 400, text width
        // 100 and progress 50 of 100 give startX 150 and a fill edge at 200, so the white copy is
        // clipped to x 150–200 and covers the left half of the label.
        float startX = (getMeasuredWidth() - strWidth) >> 1;
        float progressWidth = progress / maxProgress * getMeasuredWidth();
        if (progressWidth > startX) {
            textPaint.setColor(Color.WHITE);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The baseline sits below the centre line by half the font height minus the descent,
            // which centres the glyph box vertically.
            float extra = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
            float startY = (getMeasuredHeight() >> 1) + extra;
            canvas.save();
            // The 1.1 factor leaves room beyond the measured text width when the fill is already
            // past the end of the text.
            canvas.clipRect(startX, 0, Math.min(progressWidth, startX + strWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(progressText, startX, startY, textPaint);
            canvas.restore();
        }
    }

    private void drawProgressFill(Canvas canvas) {
        fillPaint.setColor(currentColor);
        float progressWidth = progress / maxProgress * getMeasuredWidth();
        // Cleared first, so a fill narrower than the last one does not leave the old one showing.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 保存并设置剪切区域
        bitmapCanvas.save();
        // Only the part up to the progress width is filled; the rest of the bitmap stays
        // transparent.
        bitmapCanvas.clipRect(0, 0, progressWidth, getMeasuredHeight());
        bitmapCanvas.drawColor(currentColor);
        // 恢复画布
        bitmapCanvas.restore();

        // The sweep is drawn only while the bar is running, so a stopped or finished bar shows a
        // plain fill.
        if (!stopped) {
            // 使用 SRC_ATOP 模式绘制闪光效果
            fillPaint.setXfermode(srcAtopMode);
            bitmapCanvas.drawBitmap(flickerBitmap, flickerOffset, 0, fillPaint);
            // 清除 Xfermode
            fillPaint.setXfermode(null);
        }

        // 绘制圆角矩形作为进度指示器
        progressShader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The rounded rectangle takes its pixels from the offscreen bitmap, which gives the fill
        // and sweep rounded corners.
        fillPaint.setShader(progressShader);
        canvas.drawRoundRect(progressRect, radius, radius, fillPaint);
    }

    private void drawCenteredText(Canvas canvas) {
        textPaint.setColor(currentColor);
        // Recomputed on each draw so the text follows the current progress and state.
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        int strWidth = textBounds.width();
        float startX = (getMeasuredWidth() - strWidth) >> 1;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float extra = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
        float startY = (getMeasuredHeight() >> 1) + extra;
        canvas.drawText(progressText, startX, startY, textPaint);
    }

    private void initPaints() {
        // 初始化用于绘制边框的 Paint
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // 初始化用于绘制文本的 Paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();

        // 计算进度矩形的边界
        progressRect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = loadingColor;
        }
        flickerBitmap = BitmapFactory.decodeResource(getResources(), ResDrawables.flicker);
        // Starting one sweep width to the left keeps the sweep out of view at first.
        flickerOffset = -flickerBitmap.getWidth();
        // Besides the bitmap, this starts the animation thread.
        initBitmaps();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, ResStyleables.HorizontalProgressBar);
        try {
            // 读取文本大小属性
            textSize = (int) attributes.getDimension(ResStyleables.HorizontalProgressBar_textSize, ScreenUtils.dpToPx(14));
            loadingColor = attributes.getColor(ResStyleables.HorizontalProgressBar_loadingColor, ContextCompat.getColor(getContext(), ResColors.text_title_normal));
            stopColor = attributes.getColor(ResStyleables.HorizontalProgressBar_stopColor, ContextCompat.getColor(getContext(), ResColors.text_title_normal));
            radius = (int) attributes.getDimension(ResStyleables.HorizontalProgressBar_radius, ScreenUtils.dpToPx(3));
            borderWidth = (int) attributes.getDimension(ResStyleables.HorizontalProgressBar_borderWidth, ScreenUtils.dpToPx(1));
        } finally {
            attributes.recycle();
        }
    }

    private String getProgressText() {
        if (finished) {
            return "下载完成";
        } else if (stopped) {
            return "继续";
        } else {
            // Example: a progress of 42.5 while downloading gives 下载中42.50%.
            return (downloading ? "下载中" : "解压中") + String.format("%.2f", progress) + "%";
        }
    }

    private void initBitmaps() {
        // One border width narrower and shorter than the view, so it matches the right and bottom
        // edges of progressRect.
        progressBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(progressBitmap);
        // Each call starts a new thread; reset first stops the old one through setStop.
        progressThread = new Thread(this);
        progressThread.start();
    }

    public void finish() {
        finished = true;
        // Stops the animation and switches to the stop colour; because finished is set, the label
        // shows the finished text instead of the resume text.
        setStop(true);
    }

    public float getProgress() {
        return progress;
    }

    public void reset() {
        // setStop(true) interrupts the old thread before the flags are cleared, and initBitmaps
        // then starts a new thread on a fresh bitmap.
        setStop(true);
        progress = 0;
        finished = false;
        stopped = false;
        currentColor = loadingColor;
        progressText = "";
        flickerOffset = -flickerBitmap.getWidth();
        initBitmaps();
    }

    public void updateProgress(float progress, boolean downloading) {
        // The phase is recorded before the stopped check, so a stopped bar still changes between
        // the downloading and unpacking labels. Example: a value of 120 is stored as 100 and
        // finishes the bar.
        this.downloading = downloading;
        if (stopped) {
            return;
        }
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
            finish();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill covers the inner half of the border stroke, and drawCenteredText must run first
        // because it prepares the label text and bounds.
        drawBorder(canvas);
        drawProgressFill(canvas);
        drawCenteredText(canvas);
        drawOverflowText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is always the spec size, whatever the width mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = ScreenUtils.dpToPx(this.defaultHeight);
                break;
            default:
                height = 0;
        }
        setMeasuredDimension(width, height);
        // Paints, bitmaps and the thread are created only on the first measure, once a size is
        // known.
        if (progressBitmap == null)
            initPaints();
    }

    @Override
    public void run() {
        // Moves the sweep 5 dp every 20 ms and wraps it back to one sweep width left of zero once
        // it reaches the fill's edge. The loop ends when stopped is set, or through the catch when
        // an interrupt arrives during sleep.
        int flickerWidth = flickerBitmap.getWidth();
        try {
            while (!stopped && !progressThread.isInterrupted()) {
                // 调整偏移量，使闪光效果向右移动
                flickerOffset += ScreenUtils.dpToPx(5);
                float progressWidth = progress / maxProgress * getMeasuredWidth();
                if (flickerOffset >= progressWidth) {
                    flickerOffset = -flickerWidth;
                }
                // 请求重绘
                postInvalidate();
                // 控制闪光动画的速度
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the animation goes on if the bar is still running.
        if (progressThread != null && !stopped) {
            setStop(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation thread holds this view, so it ends with the window.
        if (progressThread != null) {
            progressThread.interrupt();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Ignored while the bar is stopped; a value at or above maxProgress is stored as maxProgress
     * and finishes the bar.
     */
    public void setProgress(float progress) {
        if (stopped) {
            return;
        }
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
            finish();
        }
        invalidate();
    }

    /**
     * progressThread exists only after the first measure, so this must not be called earlier.
     * Resuming ends the old thread and starts a fresh one.
     */
    public void setStop(boolean stop) {
        // stopped is set before the interrupt, so the loop condition also ends the old thread.
        this.stopped = stop;
        if (stop) {
            currentColor = stopColor;
            progressThread.interrupt();
        } else {
            currentColor = loadingColor;
            progressThread.interrupt();
            progressThread = new Thread(this);
            progressThread.start();
        }
        invalidate();
    }
}
