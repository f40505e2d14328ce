/*
 * Square image button that shows its bean's normal background. When the bean is checked, it draws
 * a tick bitmap over the bottom-right quarter.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvinor.ResDrawables;
import com.norvinor.library.bean.CheckOperateButtonBean;

@SuppressLint("ViewConstructor")
public class CheckOperateButton extends AppCompatImageView {
    private Bitmap tickBitmap;
    private CheckOperateButtonBean operateButtonBean;
    private Rect dstRect =new Rect();
    private Rect srcRect=new Rect();
    /**
     * The tick is decoded once, here, and its full size is kept as the source rect.
     */
    public CheckOperateButton(Context context) {
        super(context);
        initTick();
    }

    private void initTick(){
        tickBitmap= BitmapFactory.decodeResource(getResources(), ResDrawables.tick);
        srcRect.set(0,0,tickBitmap.getWidth(),tickBitmap.getHeight());
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setOperateButtonBean must be called before the first draw, since the bean is read here
        // without a check.
        if (!operateButtonBean.isChecked()) {
            return;
        }
        // The bottom-right quarter: a 100x100 view gives a tick rect from (50,50) to (100,100).
        dstRect.set(getWidth()/2,getHeight()/2,getWidth(),getHeight());
        canvas.drawBitmap(tickBitmap, srcRect,dstRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height is set equal to the offered width, so the button is always square.
        setMeasuredDimension(measureWidth, measureWidth);
    }
    public void setOperateButtonBean(CheckOperateButtonBean operateButtonBean) {
        this.operateButtonBean=operateButtonBean;
        setImageResource(operateButtonBean.getNormalBgResId());
    }

}
