/*
 * Draws one key of a one-key macro as a square image view. setImage chooses either a text label or
 * an image for the given key id, and onDraw paints the label, when there is one, on a grey circle
 * over whatever the image view already drew. Direction names and SEND get labels; any other id is
 * looked up among the configured operate buttons to borrow that button's normal image. The label
 * field is the only state shared between the two methods, and setImage must be called again to
 * change it.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvinor.ResStrings;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;

/**
 * 一键操作中的一个按键：按钮显示其图片，摇杆方向显示箭头，SEND 显示“发送”
 */
@SuppressLint("ViewConstructor")
public class OneKeyOperateButton extends AppCompatImageView {
    /**
     * Grey disc behind a text label; it is drawn only when label is set.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre alignment makes the x passed to drawText the middle of the text, not its left edge.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 没有图片的按键显示的文字
     */
    private String label;

    public OneKeyOperateButton(Context context) {
        super(context);
        circlePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param keyId 按钮 id、Direction 名称或 "SEND"
     */
    public void setImage(String keyId) {
        // The label and the image are both cleared first, so a reused view never shows the
        // previous key's label under a new image, or the reverse.
        label = null;
        setImageDrawable(null);
        // keyId must not be null, because a switch on a null String throws NullPointerException.
        switch (keyId) {
            case "DIRECTION_UP":
                label = "↑";
                break;
            case "DIRECTION_DOWN":
                label = "↓";
                break;
            case "DIRECTION_LEFT":
                label = "←";
                break;
            case "DIRECTION_RIGHT":
                label = "→";
                break;
            case "DIRECTION_UP_LEFT":
                label = "↖";
                break;
            case "DIRECTION_UP_RIGHT":
                label = "↗";
                break;
            case "DIRECTION_DOWN_LEFT":
                label = "↙";
                break;
            case "DIRECTION_DOWN_RIGHT":
                label = "↘";
                break;
            case "SEND":
                label = getContext().getString(ResStrings.one_key_send);
                break;
            default:
                // Only a ClickOperateButtonBean with the same id supplies an image; with no match
                // the view stays blank.
                for (BaseOperateButtonBean bean : OperateConfigManager.getInstance().getOperateButtons()) {
                    if (keyId.equals(bean.getId()) && bean instanceof ClickOperateButtonBean) {
                        setImageResource(((ClickOperateButtonBean) bean).getNormalBgResId());
                        // This break leaves only the loop; the break after it leaves the switch.
                        break;
                    }
                }
                break;
        }
        // A change of label alone does not touch the drawable, so a redraw is requested here.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (label == null) {
            return;
        }
        // The radius comes from the width only, which equals the height because onMeasure makes
        // the view square. For example, width 100 gives a disc of radius 45 and a one-character
        // arrow at text size 50.
        float radius = getWidth() / 2f;
        canvas.drawCircle(radius, getHeight() / 2f, radius * 0.9f, circlePaint);
        // A label longer than one character shrinks to 0.6 of the radius, for example 30 at width
        // 100, so it fits the disc.
        textPaint.setTextSize(label.length() > 1 ? radius * 0.6f : radius);
        // The baseline is moved down by half the text height so the label sits in the middle.
        canvas.drawText(label, radius, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the height follows the width from the spec.
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, measureWidth);
    }
}
