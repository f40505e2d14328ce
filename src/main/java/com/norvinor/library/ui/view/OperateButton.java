/*
 * An on-screen key that shows a normal or pressed bitmap and forwards presses to the
 * ButtonTouchHandler held by OperateConfigManager. Touch callbacks and gamepad code both go
 * through press and release, which keep one pressed flag, so a key held by one source is not
 * pressed again by the other. A burst bean turns one press into repeated taps driven by two
 * Runnables posted on this view, and release cancels them. The bean type decides the handler call,
 * and in edit mode onDraw adds a location marker and a hide mask over the bitmap.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.norvinor.ResDrawables;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ButtonTouchHandler;
import com.norvinor.library.callback.OperateButtonListener;

/**
 * 虚拟按键。触屏和手柄都通过press/release按下和松开，按键事件交给ButtonTouchHandler
 */
@SuppressLint("ViewConstructor")
public class OperateButton extends View implements OperateButtonListener {
    /**
     * 连发间隔与按住时长（毫秒），与VirtualKeyDispatcher的连发键一致
     */
    private static final long BURST_INTERVAL = 100;
    /**
     * Each burst cycle presses, releases after BURST_HOLD and repeats after BURST_INTERVAL, so
     * with 50 and 100 the key is down for 50 ms and up for 50 ms in every cycle.
     */
    private static final long BURST_HOLD = 50;

    /**
     * Fixed for the life of the view; its pixel sizes, alpha, show and selected flags are read
     * again on every measure and draw.
     */
    private final ClickOperateButtonBean operateButtonBean;
    /**
     * Decoded once in the constructor from the bean's normal and press resource ids.
     */
    private Bitmap normalBitmap;
    private Bitmap pressBitmap;
    /**
     * Decoded on the first edit-mode draw and kept afterwards.
     */
    private Bitmap locBitmap;
    private Bitmap hideBitmap;
    private final Paint bitmapPaint = new Paint();
    private final Paint editPaint = new Paint();
    private final Rect dstRect = new Rect();
    private final Rect viewRect = new Rect();
    /**
     * Both filters read their colours from OperateConfigManager once, at construction, so a later
     * colour change applies only to views built after it. SRC_IN keeps the marker's shape and
     * replaces its colour.
     */
    private final PorterDuffColorFilter normalFilter = new PorterDuffColorFilter(OperateConfigManager.getInstance().getNormalColor(), PorterDuff.Mode.SRC_IN);
    private final PorterDuffColorFilter selectedFilter = new PorterDuffColorFilter(OperateConfigManager.getInstance().getSelectedColor(), PorterDuff.Mode.SRC_IN);
    /**安卓触屏ID，-1为空闲**/
    private int pointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * True from press until release, whatever the source; it picks the bitmap in onDraw and stops
     * a second press or release.
     */
    private boolean pressed;
    /**
     * 按下时的玩家编号，松开和连发时沿用
     */
    private int player;

    /**
     * 连发：每个间隔点按一次，按住BURST_HOLD后松开
     */
    private final Runnable burstTask = new Runnable() {
        @Override
        public void run() {
            sendPress();
            postDelayed(burstReleaseTask, BURST_HOLD);
            // The task reposts itself, so it keeps tapping until release removes it.
            postDelayed(this, BURST_INTERVAL);
        }
    };
    private final Runnable burstReleaseTask = new Runnable() {
        @Override
        public void run() {
            sendRelease();
        }
    };

    public OperateButton(Context context, ClickOperateButtonBean operateButtonBean) {
        super(context);
        this.operateButtonBean = operateButtonBean;
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        editPaint.setAntiAlias(true);
        normalBitmap = BitmapFactory.decodeResource(getResources(), operateButtonBean.getNormalBgResId());
        pressBitmap = BitmapFactory.decodeResource(getResources(), operateButtonBean.getPressBgResId());
        updateVisibility();
    }

    /**
     * Holds INVALID_POINTER_ID while the key is idle or held by a gamepad; only onTouchDown sets a
     * real id.
     */
    public int getPointerId() {
        return pointerId;
    }

    private boolean isBurst() {
        // Only a BurstOperateButtonBean whose own flag is on repeats; every other bean sends a
        // single press.
        return operateButtonBean instanceof BurstOperateButtonBean && ((BurstOperateButtonBean) operateButtonBean).isBurst();
    }

    /**
     * 按下按键
     *
     * @param byTouch 是否为触屏按下（否则为手柄）
     * @param player  玩家编号
     */
    public void press(boolean byTouch, int player) {
        // A button already held, by touch or gamepad, is not pressed a second time.
        if (pressed) {
            return;
        }
        pressed = true;
        // Stored before sending, so sendPress, sendRelease and later burst taps all use the same
        // player number.
        this.player = player;
        invalidate();
        if (isBurst()) {
            // Runs the first cycle at once: a press now, then a release after 50 ms and the next
            // cycle after 100 ms.
            burstTask.run();
        } else {
            sendPress();
        }
    }

    /**
     * 松开按键
     */
    public void release(int player) {
        if (!pressed) {
            return;
        }
        pressed = false;
        // Both pending burst tasks are removed before the final release, so no tap fires after it;
        // sendRelease uses the player that press stored.
        removeCallbacks(burstTask);
        removeCallbacks(burstReleaseTask);
        invalidate();
        sendRelease();
    }

    private ClickOperateButtonBean[] getClickBeans() {
        if (operateButtonBean instanceof CombOperateButtonBean) {
            // A combo sends all its burst beans together. The array's runtime type is
            // BurstOperateButtonBean[], so a handler that stored any other bean type into it would
            // get an ArrayStoreException.
            return ((CombOperateButtonBean) operateButtonBean).getBurstOperateButtonBeans().toArray(new BurstOperateButtonBean[0]);
        }
        return new ClickOperateButtonBean[]{operateButtonBean};
    }

    private void sendPress() {
        ButtonTouchHandler handler = OperateConfigManager.getInstance().getTouchHandler();
        // Without a handler the press is dropped, but the view still shows as pressed.
        if (handler == null) {
            return;
        }
        if (operateButtonBean instanceof OneKeyOperateButtonBean) {
            OneKeyOperateButtonBean oneKeyBean = (OneKeyOperateButtonBean) operateButtonBean;
            handler.handleOneKey(this, player, oneKeyBean, oneKeyBean.getOperates());
        } else {
            // The boolean tells the handler whether the beans come from a combo.
            handler.handleClick(this, player, operateButtonBean instanceof CombOperateButtonBean, getClickBeans());
        }
    }

    private void sendRelease() {
        ButtonTouchHandler handler = OperateConfigManager.getInstance().getTouchHandler();
        // A one-key macro taps its own keys, so there is nothing to release.
        if (handler == null || operateButtonBean instanceof OneKeyOperateButtonBean) {
            return;
        }
        // The release goes through handleLongClick with the same beans and combo flag as the
        // press.
        handler.handleLongClick(this, player, operateButtonBean instanceof CombOperateButtonBean, getClickBeans());
    }

    @Override
    public void onTouchDown(int pointerId, float touchX, float touchY) {
        this.pointerId = pointerId;
        // Touch presses always count as player 0; gamepad code passes its own number to press.
        press(true, 0);
    }

    @Override
    public void onTouchUp(int pointerId, float touchX, float touchY) {
        this.pointerId = MotionEvent.INVALID_POINTER_ID;
        release(player);
    }

    @Override
    public void onTouchMove(int pointerId, float touchX, float touchY) {
    }

    /**
     * 恢复正常状态：松开仍按着的按键，刷新可见性和绘制
     */
    @Override
    public void onRelease() {
        pointerId = MotionEvent.INVALID_POINTER_ID;
        // A gamepad hold is released here too, because release does not check which source pressed
        // the key.
        release(player);
        updateVisibility();
        invalidate();
    }

    @Override
    public BaseOperateButtonBean getOperateButtonBean() {
        return operateButtonBean;
    }

    /**
     * 更新可见性，规则与摇杆相同
     */
    public void updateVisibility() {
        if (OperateConfigManager.getInstance().isEditMode()) {
            setVisibility(VISIBLE);
        } else {
            // Outside edit mode the key is hidden when its bean is not shown or the operate model
            // is TOUCH. In edit mode every key stays visible so that hidden ones can still be
            // edited, and onDraw marks them.
            final boolean isHide = !operateButtonBean.isShow() || OperateManager.getOperateModel() == OperateModel.TOUCH;
            setVisibility(isHide ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is exactly the bean's pixel size.
        setMeasuredDimension(operateButtonBean.getWidthPx(), operateButtonBean.getHeightPx());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap keeps its own size and is centred in the wider touch area.
        int bitmapWidth = operateButtonBean.getBtnBitmapWidthPX();
        int bitmapHeight = operateButtonBean.getBtnBitmapHeightPX();
        // For example, a 120 by 100 view with an 80 by 80 bitmap gives left 20, top 10 and a
        // destination from 20,10 to 100,90.
        int left = (getWidth() - bitmapWidth) / 2;
        int top = (getHeight() - bitmapHeight) / 2;
        dstRect.set(left, top, left + bitmapWidth, top + bitmapHeight);
        // The bean's alpha applies only to the key bitmap; the edit overlays are drawn at full
        // opacity.
        bitmapPaint.setAlpha(operateButtonBean.getAlpha255());
        canvas.drawBitmap(pressed ? pressBitmap : normalBitmap, null, dstRect, bitmapPaint);
        // 编辑模式下叠加位置标识，选中时用选中颜色，隐藏时加遮罩
        if (OperateConfigManager.getInstance().isEditMode()) {
            // Both edit bitmaps are decoded together, so checking one of them is enough.
            if (locBitmap == null) {
                locBitmap = BitmapFactory.decodeResource(getResources(), ResDrawables.operate_loc);
                hideBitmap = BitmapFactory.decodeResource(getResources(), ResDrawables.operate_hide);
            }
            // The overlays cover the whole view, the full touch area, not just the bitmap
            // rectangle.
            viewRect.set(0, 0, getWidth(), getHeight());
            if (!operateButtonBean.isShow()) {
                canvas.drawBitmap(hideBitmap, null, viewRect, null);
            }
            editPaint.setColorFilter(operateButtonBean.isSelected() ? selectedFilter : normalFilter);
            canvas.drawBitmap(locBitmap, null, viewRect, editPaint);
        }
    }
}
