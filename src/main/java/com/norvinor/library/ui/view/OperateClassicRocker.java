/*
 * A round joystick. The touch position relative to the view centre becomes an angle, a normalised
 * knob offset and a Direction; each is reported to its listener from BaseOperateRocker, and the
 * knob is drawn at that offset. onTouchDown resets the direction to centre and starts all three
 * listeners before treating the touch as a move. onTouchMove recomputes everything, and onTouchUp
 * ends the listeners and returns the knob to the middle. knobX and knobY are the state shared
 * between the touch path and onDraw.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

/**
 * 经典摇杆：底盘加可拖动的圆形摇杆头，方向划分与十字摇杆相同
 */
@SuppressLint("ViewConstructor")
public class OperateClassicRocker extends BaseOperateRocker {
    /**
     * One paint is reused for the base and the knob, with its colour and alpha set again before
     * each circle.
     */
    private final Paint paint = new Paint();
    /**
     * 摇杆头偏移，各分量在-1..1之间
     */
    private float knobX, knobY;

    public OperateClassicRocker(Context context, RockerOperateButtonBean rocker) {
        super(context, rocker);
        paint.setAntiAlias(true);
        updateVisibility();
    }

    /**
     * Same sectors as OperateCrossRocker.updateDirection: angle is whole degrees 0..359, 0 right,
     * 90 down, 180 left, 270 up.
     */
    private Direction sectorOf(double angle) {
        // The angle must stay below 360, since each array index comes from dividing it. For
        // example, angle 100 gives index 1, DOWN_LEFT, under ROTATE_0; 145/90 = 1, DOWN, under
        // ROTATE_45; and 122.5/45 = 2, DOWN, by default.
        switch (directionMode) {
            case DIRECTION_4_ROTATE_0:
                return new Direction[]{Direction.DIRECTION_DOWN_RIGHT, Direction.DIRECTION_DOWN_LEFT,
                        Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_UP_RIGHT}[(int) (angle / 90)];
            case DIRECTION_4_ROTATE_45:
                return new Direction[]{Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN,
                        Direction.DIRECTION_LEFT, Direction.DIRECTION_UP}[(int) (((angle + 45) % 360) / 90)];
            case DIRECTION_2_HORIZONTAL:
                // Right covers 0 to 89 and 270 to 359; left covers 90 to 269.
                return angle < 90 || angle >= 270 ? Direction.DIRECTION_RIGHT : Direction.DIRECTION_LEFT;
            case DIRECTION_2_VERTICAL:
                // Down covers 0 to 179 and up covers 180 to 359, because y grows downward.
                return angle < 180 ? Direction.DIRECTION_DOWN : Direction.DIRECTION_UP;
            default:
                // Adding 22.5 centres each 45-degree sector on its direction: 350 becomes 12.5,
                // index 0, RIGHT, and 30 becomes 52.5, index 1, DOWN_RIGHT.
                return new Direction[]{Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN_RIGHT,
                        Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_LEFT,
                        Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_UP,
                        Direction.DIRECTION_UP_RIGHT}[(int) (((angle + 22.5) % 360) / 45)];
        }
    }

    /**
     * Angle and position are worked out as in OperateCrossRocker.updatePosition; the position,
     * clamped to length 1, also places the knob.
     */
    private void updatePosition(float x, float y) {
        // r is half the shorter side; x and y become offsets from the view centre.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        x -= getWidth() / 2f;
        y -= getHeight() / 2f;
        // acos gives 0 to 180 degrees from the x axis. Negating it when y is below 0 and adding
        // 360 below maps upward touches to 180 to 359; for example, x 0 and y -50 give -90, then
        // 270.
        double angle = Math.round(Math.acos(x / Math.sqrt(x * x + y * y)) * (y < 0 ? -1 : 1) / Math.PI * 180);
        if (angle < 0) {
            angle += 360d;
        }
        if (angleListener != null) angleListener.onAngleChanged(angle, operateButtonBean);

        // Offsets are divided by r and, beyond the rim, scaled back to length 1. In a 200 by 200
        // view, a touch 150 right of centre gives len 1.5, knobX 1 and knobY 0.
        float len = (float) Math.sqrt(x * x + y * y) / r;
        float scale = len > 1 ? 1 / len : 1;
        knobX = x / r * scale;
        knobY = y / r * scale;
        if (rockerListener != null) rockerListener.onMove(knobX, knobY, operateButtonBean);

        //方向：移动模式每次都回调，状态模式仅在方向改变时回调
        Direction newDirection = sectorOf(angle);
        if (callBackMode == CallBackMode.CALL_BACK_MODE_MOVE || direction != newDirection) {
            direction = newDirection;
            if (shakeListener != null) shakeListener.onDirectionChanged(direction, operateButtonBean);
        }
    }

    @Override
    public void onTouchDown(int pointerId, float x, float y) {
        this.pointerId = pointerId;
        // Starting from CENTER makes the first move differ from the stored direction, so state
        // mode also reports the initial direction.
        direction = Direction.DIRECTION_CENTER;
        if (angleListener != null) angleListener.onStart(operateButtonBean);
        if (rockerListener != null) rockerListener.onStart(operateButtonBean);
        if (shakeListener != null) shakeListener.onStart(operateButtonBean);
        onTouchMove(pointerId, x, y);
    }

    @Override
    public void onTouchMove(int pointerId, float x, float y) {
        // The incoming coordinates are taken as the parent's, so the view's left and top are
        // subtracted to make them view-local.
        updatePosition(x - getLeft(), y - getTop());
        invalidate();
    }

    @Override
    public void onTouchUp(int pointerId, float x, float y) {
        this.pointerId = MotionEvent.INVALID_POINTER_ID;
        if (angleListener != null) angleListener.onEnd(operateButtonBean);
        if (rockerListener != null) rockerListener.onEnd(operateButtonBean);
        // onFinish receives the last direction before it is reset to CENTER.
        if (shakeListener != null) shakeListener.onFinish(direction, operateButtonBean);
        direction = Direction.DIRECTION_CENTER;
        knobX = 0;
        knobY = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 底盘取按键图大小，摇杆头为底盘的五分之二，随偏移在底盘内移动
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float baseRadius = Math.min(operateButtonBean.getBtnBitmapWidthPX(), operateButtonBean.getBtnBitmapHeightPX()) / 2f;
        // For example, a 100-pixel bitmap gives a base radius of 50, a knob radius of 20 and a
        // travel of 30, so at knobX 1 the knob's edge meets the base's edge.
        float knobRadius = baseRadius * 2 / 5;
        int alpha = operateButtonBean.getAlpha255();
        paint.setColor(Color.GRAY);
        // The base is drawn at half the bean's alpha and the knob at full alpha.
        paint.setAlpha(alpha / 2);
        canvas.drawCircle(cx, cy, baseRadius, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        float travel = baseRadius - knobRadius;
        canvas.drawCircle(cx + knobX * travel, cy + knobY * travel, knobRadius, paint);
        // The superclass draws last, on top of the base and the knob.
        super.onDraw(canvas);
    }
}
