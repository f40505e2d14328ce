/*
 * Abstract base for an on-screen joystick view. It holds the button bean, the callback and
 * direction settings, and the listener references that subclasses use to report touch motion. The
 * view takes its size from the bean's pixel width and height. It draws nothing here unless the
 * config manager reports edit mode. In edit mode it decodes the position and hide bitmaps on first
 * use, stretches them over the whole view, and tints the position bitmap with the selected or
 * normal color. Outside edit mode, updateVisibility hides the view depending on the bean's show
 * flag and the current operate model, and onRelease re-runs that check and redraws.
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
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.OperateButtonListener;

/**
 * 虚拟遥杆
 */
@SuppressLint("ViewConstructor")
public abstract class BaseOperateRocker extends View implements OperateButtonListener {
    /**
     * 回调模式
     */
    protected CallBackMode callBackMode=CallBackMode.CALL_BACK_MODE_MOVE ;
    /**
     * 移动位置bitmap
     */
    private Bitmap locBitmap;
    /**
     * 位图画笔
     */
    private Paint bitmapPaint;
    /**
     * 基础画笔
     */
    protected Paint basePaint;
    /**
     * 控件所显示的方向模式，例如四向或八向（默认八向）
     */
    protected DirectionMode directionMode=DirectionMode.DIRECTION_8 ;
    /**
     * 抖动方向
     */
    protected Direction direction=Direction.DIRECTION_CENTER;
    /**
     * 遥杆绘制区域
     */
    private Rect dstRect =new Rect();
    /**
     * Source bounds of the position bitmap. They are filled from the bitmap's full size when
     * loadBitmaps decodes it.
     */
    private Rect srcRect=new Rect();
    /**
     * 按键普通和选中状态的颜色过滤器
     */
    private PorterDuffColorFilter normalFilter =new PorterDuffColorFilter(OperateConfigManager.getInstance().getNormalColor(), PorterDuff.Mode.SRC_IN) ;
    /**
     * Both colors are read from the config manager when the view is constructed and stored in
     * these filters, so an existing view keeps the colors it was built with.
     */
    private PorterDuffColorFilter selectedFilter=new PorterDuffColorFilter(OperateConfigManager.getInstance().getSelectedColor(), PorterDuff.Mode.SRC_IN) ;
    /**
     * 隐藏遥杆
     */
    private Bitmap hideBitmap;
    /**
     * 按钮信息对象
     */
    protected RockerOperateButtonBean operateButtonBean;
    /**
     * 隐藏按键状态的区域
     */
    private Rect hideSrcRect=new Rect();
    /**安卓触屏ID**/
    protected int pointerId=MotionEvent.INVALID_POINTER_ID;
    /**
     * 抖动监听
     */
    protected OnShakeListener shakeListener;
    /**
     * Receives raw x/y movement; in this class it is assigned only through setup.
     */
    protected OnRockerListener rockerListener;
    /**
     * Assigned only through setOnAngleChangeListener.
     */
    protected OnAngleChangeListener angleListener;

    /**
     * The bean is stored before anything reads it: onDraw and onMeasure call it without a null
     * check, unlike updateVisibility. Bitmaps are not decoded here but on the first draw in edit
     * mode.
     */
    public BaseOperateRocker(Context context, RockerOperateButtonBean operateButtonBean) {
        super(context);
        this.operateButtonBean = operateButtonBean;
        initState();
    }

    private void initState() {
        initPaints();
    }

    /**
     * 加载元素图片
     */
    private void loadBitmaps() {
        // Each bitmap is decoded at most once per view, and its source rect is set in the same
        // step, so later edit-mode draws reuse both.
        if (locBitmap==null){
            locBitmap = BitmapFactory.decodeResource(getResources(), ResDrawables.operate_loc);
            srcRect.set(0, 0, locBitmap.getWidth(), locBitmap.getHeight());
        }
        if (hideBitmap==null) {
            hideBitmap = BitmapFactory.decodeResource(getResources(), ResDrawables.operate_hide);
            hideSrcRect.set(0, 0, hideBitmap.getWidth(), hideBitmap.getHeight());
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
    }

    @Override
    public void onRelease() {
        // A release re-evaluates visibility before redrawing, so a change to the bean's show flag
        // or to edit mode takes effect at that point.
        updateVisibility();
        invalidate();
    }

    @Override
    public BaseOperateButtonBean getOperateButtonBean() {
        return operateButtonBean;
    }

    /**
     * 获取当前触屏ID
     */
    public int getPointerId(){
        return pointerId;
    }

    /**
     * 更新可见性
     */
    public void updateVisibility() {
        if (operateButtonBean==null){
            return;
        }
        // In edit mode the rocker is made visible even when the bean is hidden, so it can still be
        // placed; onDraw then marks it with the hide overlay.
        final boolean editMode = OperateConfigManager.getInstance().isEditMode();
        if (editMode) {
            setVisibility(VISIBLE);
        } else{
            // Outside edit mode the view is hidden when the bean is not shown or the operate model
            // is TOUCH; GONE also frees its layout space.
            final boolean isHide = !operateButtonBean.isShow() || OperateManager.getOperateModel() == OperateModel.TOUCH;
            setVisibility(isHide ? GONE : VISIBLE);
        }
    }
    /**
     * Changes only the direction mode and shake listener; the callback mode and rocker listener
     * keep their current values.
     */
    public void setListeners(DirectionMode directionMode, OnShakeListener shakeListener){
        this.directionMode=directionMode;
        this.shakeListener=shakeListener;
    }
    /**
     * Sets all four values at once; the angle listener is left as it is.
     */
    public void setup(CallBackMode callBackMode,DirectionMode directionMode, OnShakeListener shakeListener,OnRockerListener rockerListener){
        this.callBackMode=callBackMode;
        this.directionMode=directionMode;
        this.shakeListener=shakeListener;
        this.rockerListener=rockerListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside edit mode this method draws nothing beyond what View itself draws.
        if (OperateConfigManager.getInstance().isEditMode()) {
            loadBitmaps();
            dstRect.set(0, 0, getWidth(), getHeight());
            //隐藏的状态添加一个遮罩
            if (!operateButtonBean.isShow()) {
                // The overlay is drawn first, so the tinted position bitmap is painted on top of
                // it.
                canvas.drawBitmap(hideBitmap,hideSrcRect,dstRect,basePaint);
            }
            // The filter is chosen on every draw, so toggling the bean's selection only needs an
            // invalidate to show.
            bitmapPaint.setColorFilter(operateButtonBean.isSelected() ? selectedFilter : normalFilter);
            canvas.drawBitmap(locBitmap, srcRect, dstRect, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the size comes only from the bean's pixel
        // dimensions.
        setMeasuredDimension(operateButtonBean.getWidthPx(),operateButtonBean.getHeightPx());
    }
    /**
     * Selects when motion callbacks fire: on every move, or only when the direction state changes.
     */
    public enum CallBackMode {
        /**
         * 移动时执行
         */
        CALL_BACK_MODE_MOVE,
        /**
         * 方向状态改变的时候执行
         */
        CALL_BACK_MODE_STATE_CHANGE
    }

    /**
     * 支持的方向
     */
    public enum DirectionMode {
        /**
         * 两个方向，左右方向上监听
         */
        DIRECTION_2_HORIZONTAL,
        /**
         * 两个方向，上下方向上监听
         */
        DIRECTION_2_VERTICAL,
        /**
         * 四个方向的监听相对于View是默认0度的夹角
         */
        DIRECTION_4_ROTATE_0,
        /**
         * 四个方向的监听相对于View是旋转45度的夹角
         */
        DIRECTION_4_ROTATE_45,
        /**
         * 八个方向的监听
         */
        DIRECTION_8,
    }
    /**
     * Reports direction-based motion: a start, changes and updates of the direction, and a finish
     * carrying the last direction.
     */
    public interface OnShakeListener {
        /**
         * 每次开始运动
         */
        void onStart(RockerOperateButtonBean operateButtonBean);

        /**
         * 方向改变
         */
        void onDirectionChanged(Direction currentDirection, RockerOperateButtonBean operateButtonBean);

        /**
         * 方向更新
         */
        void onDirectionUpdated(Direction currentDirection, RockerOperateButtonBean operateButtonBean);

        /**
         * 每次结束运动，带最后的方向
         */
        void onFinish(Direction lastDirection, RockerOperateButtonBean operateButtonBean);
    }

    public void setCallBackMode(CallBackMode callBackMode) {
        this.callBackMode = callBackMode;
    }

    public void setOnAngleChangeListener(OnAngleChangeListener angleListener) {
        this.angleListener = angleListener;
    }

    /**
     * Besides setting the listener, this resets the direction mode to eight directions.
     */
    public void setOnShakeListener(OnShakeListener shakeListener) {
        this.setListeners(DirectionMode.DIRECTION_8, shakeListener);
    }
    /**
     * Reports motion as an angle between a start and an end call.
     */
    public interface OnAngleChangeListener {
        /**
         * 每次开始运动
         */
        void onStart(RockerOperateButtonBean operateButtonBean);
        /**
         * 运动中
         */
        void onAngleChanged(double angle, RockerOperateButtonBean operateButtonBean);
        /**
         * 每次结束运动
         */
        void onEnd(RockerOperateButtonBean operateButtonBean);
    }
    /**
     * Reports raw x/y positions between a start and an end call.
     */
    public interface OnRockerListener {
        void onStart(RockerOperateButtonBean operateButtonBean);
        void onMove(float x, float y ,RockerOperateButtonBean operateButtonBean);
        void onEnd(RockerOperateButtonBean operateButtonBean);
    }
}
