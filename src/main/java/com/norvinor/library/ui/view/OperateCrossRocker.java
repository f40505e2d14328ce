/*
 * Draws a four-armed cross control whose image and rotation follow the direction the finger points
 * from the view's center, and reports each touch to up to three listeners. A press goes through
 * onTouchDown, which resets the direction and fires start events, then follows the same path as
 * onTouchMove. That path makes the touch local, turns it into a whole-degree angle, a clamped
 * position and a direction chosen by directionMode, then redraws. onTouchUp fires end events and
 * returns the direction to center. onSizeChanged supplies the center, radius and draw rectangle
 * that both touch handling and drawing rely on, while the shared direction field is written by
 * touch handling and read by onDraw.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.norvinor.ResDrawables;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.util.AppLog;

/**
 * <p>
 * 十字摇杆，按方向绘制不同的图片
 *
 */
@SuppressLint("ViewConstructor")
public class OperateCrossRocker extends BaseOperateRocker {
    /**
     * Midpoint of the view in its own coordinates, set in onSizeChanged; every angle and offset is
     * measured from it.
     */
    private final Point center;
    /**
     * Half of the view's smaller side, set in onSizeChanged; touch offsets are divided by it, so
     * an offset of exactly this length reports a magnitude of 1.
     */
    private int radius;
    /**
     * Idle image, image with one arm lit and image with two adjacent arms lit; the lit ones are
     * drawn unrotated for up and up-left and turned by quarter turns for the other directions.
     */
    private Bitmap bitmapNone, bitmapOnePressed, bitmapTwoPressed;
    private final Rect srcRect = new Rect();
    /**
     * On-screen target for every bitmap, computed in onSizeChanged; rotations in onDraw pivot on
     * its center.
     */
    private final Rect drawRect = new Rect();
    /**
     * Anti-aliased paint shared by all bitmap draws; its alpha comes from updateVisibility.
     */
    private final Paint paint;

    public OperateCrossRocker(Context context, RockerOperateButtonBean rocker) {
        super(context, rocker);
        loadBitmaps();
        // Paint must exist before updateVisibility runs below, because that call writes the
        // paint's alpha.
        paint = new Paint();
        paint.setAntiAlias(true);
        center = new Point();
        updateVisibility();
    }

    /**
     * Sends the angle in whole degrees 0..359, where 90 means straight below the center because
     * screen y grows downward.
     */
    private void dispatchAngle(double angle) {
        if (angleListener != null) angleListener.onAngleChanged(angle, operateButtonBean);
    }

    /**
     * Scales the offset by r and clamps its length to 1 while keeping its direction, so each
     * component lies in -1..1. Example: offset (30, 40) with r = 25 gives (1.2, 1.6), length 2,
     * reported as (0.6, 0.8). A zero offset reports (0, 0).
     */
    private void dispatchPosition(Point centerPoint, Point targetPoint, float r) {
        if (rockerListener != null) {
            float x = (targetPoint.x - centerPoint.x) * 1f / r;
            // As with the angle, y is positive below the center, so a touch far straight down
            // reports about (0, 1).
            float y = (targetPoint.y - centerPoint.y) * 1f / r;
            float tempRadian = (float) Math.atan2(y, x);
            float len = (float) Math.sqrt(x * x + y * y);
            float fx = (float) Math.cos(tempRadian) * (len > 1 ? 1 : len);
            float fy = (float) Math.sin(tempRadian) * (len > 1 ? 1 : len);
            rockerListener.onMove(fx, fy, operateButtonBean);
        }
    }

    /**
     * Maps the angle to a Direction for the active directionMode. In move mode every call reports
     * the sector, even if unchanged; in state-change mode only a sector different from the stored
     * direction is reported. Angles arrive as whole degrees 0..359, so the half-degree bounds
     * never tie and each value lands in exactly one branch. Any other callBackMode or
     * directionMode leaves direction untouched.
     */
    private void updateDirection(double angle) {
        //设置方向
        if (CallBackMode.CALL_BACK_MODE_MOVE == callBackMode) {
            switch (directionMode) {
                case DIRECTION_8:
                    // Eight 45-degree sectors centered on the axes and diagonals; right wraps
                    // across 0, so 340 and 10 are both right, 30 is down-right and 90 is down.
                    if ((0 <= angle && 22.5 > angle) || (337.5 <= angle && 360 > angle)) {
                        direction = Direction.DIRECTION_RIGHT;
                        dispatchDirection(direction);
                    } else if (22.5 <= angle && 67.5 > angle) {
                        direction = Direction.DIRECTION_DOWN_RIGHT;
                        dispatchDirection(direction);
                    } else if (67.5 <= angle && 112.5 > angle) {
                        direction = Direction.DIRECTION_DOWN;
                        dispatchDirection(direction);
                    } else if (112.5 <= angle && 157.5 > angle) {
                        direction = Direction.DIRECTION_DOWN_LEFT;
                        dispatchDirection(direction);
                    } else if (157.5 <= angle && 202.5 > angle) {
                        direction = Direction.DIRECTION_LEFT;
                        dispatchDirection(direction);
                    } else if (202.5 <= angle && 247.5 > angle) {
                        direction = Direction.DIRECTION_UP_LEFT;
                        dispatchDirection(direction);
                    } else if (247.5 <= angle && 292.5 > angle) {
                        direction = Direction.DIRECTION_UP;
                        dispatchDirection(direction);
                    } else if (292.5 <= angle && 337.5 > angle) {
                        direction = Direction.DIRECTION_UP_RIGHT;
                        dispatchDirection(direction);
                    }
                    break;
                // Each quadrant maps to its diagonal: 45 (below and right of center) gives
                // down-right, 300 (above and right) gives up-right.
                case DIRECTION_4_ROTATE_0:
                    if (0 <= angle && 90 > angle) {
                        direction = Direction.DIRECTION_DOWN_RIGHT;
                        dispatchDirection(direction);
                    } else if (90 <= angle && 180 > angle) {
                        direction = Direction.DIRECTION_DOWN_LEFT;
                        dispatchDirection(direction);
                    } else if (180 <= angle && 270 > angle) {
                        direction = Direction.DIRECTION_UP_LEFT;
                        dispatchDirection(direction);
                    } else if (270 <= angle && 360 > angle) {
                        direction = Direction.DIRECTION_UP_RIGHT;
                        dispatchDirection(direction);
                    }
                    break;
                case DIRECTION_4_ROTATE_45:
                    // Four 90-degree sectors centered on the axes; 50 gives down, 320 gives right.
                    if ((0 <= angle && 45 > angle) || (315 <= angle && 360 > angle)) {
                        direction = Direction.DIRECTION_RIGHT;
                        dispatchDirection(direction);
                    } else if (45 <= angle && 135 > angle) {
                        direction = Direction.DIRECTION_DOWN;
                        dispatchDirection(direction);
                    } else if (135 <= angle && 225 > angle) {
                        direction = Direction.DIRECTION_LEFT;
                        dispatchDirection(direction);
                    } else if (225 <= angle && 315 > angle) {
                        direction = Direction.DIRECTION_UP;
                        dispatchDirection(direction);
                    }
                    break;
                case DIRECTION_2_HORIZONTAL:
                    // Split by the vertical line through the center: 90..269 is left, the rest
                    // right.
                    if ((0 <= angle && 90 > angle) || (270 <= angle && 360 > angle)) {
                        direction = Direction.DIRECTION_RIGHT;
                        dispatchDirection(direction);
                    } else if (90 <= angle && 270 > angle) {
                        direction = Direction.DIRECTION_LEFT;
                        dispatchDirection(direction);
                    }
                    break;
                case DIRECTION_2_VERTICAL:
                    // Split by the horizontal line: 0..179 is down, so a touch level with the
                    // center on the right (0) reports down and one on the left (180) reports up.
                    if (0 <= angle && 180 > angle) {
                        direction = Direction.DIRECTION_DOWN;
                        dispatchDirection(direction);
                    } else if (180 <= angle && 360 > angle) {
                        direction = Direction.DIRECTION_UP;
                        dispatchDirection(direction);
                    }
                    break;
            }
        } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == callBackMode) {
            // Same sectors as move mode; the comparison with the stored direction is why onStart
            // resets it to center, so the first sector after a press always counts as a change.
            switch (directionMode) {
                case DIRECTION_8:
                    if ((0 <= angle && 22.5 > angle) || (337.5 <= angle && 360 > angle)) {
                        if (direction != Direction.DIRECTION_RIGHT) {
                            direction = Direction.DIRECTION_RIGHT;
                            dispatchDirection(direction);
                        }
                    } else if (22.5 <= angle && 67.5 > angle) {
                        if (direction != Direction.DIRECTION_DOWN_RIGHT) {
                            direction = Direction.DIRECTION_DOWN_RIGHT;
                            dispatchDirection(direction);
                        }
                    } else if (67.5 <= angle && 112.5 > angle) {
                        if (direction != Direction.DIRECTION_DOWN) {
                            direction = Direction.DIRECTION_DOWN;
                            dispatchDirection(direction);
                        }
                    } else if (112.5 <= angle && 157.5 > angle) {
                        if (direction != Direction.DIRECTION_DOWN_LEFT) {
                            direction = Direction.DIRECTION_DOWN_LEFT;
                            dispatchDirection(direction);
                        }
                    } else if (157.5 <= angle && 202.5 > angle) {
                        if (direction != Direction.DIRECTION_LEFT) {
                            direction = Direction.DIRECTION_LEFT;
                            dispatchDirection(direction);
                        }
                    } else if (202.5 <= angle && 247.5 > angle) {
                        if (direction != Direction.DIRECTION_UP_LEFT) {
                            direction = Direction.DIRECTION_UP_LEFT;
                            dispatchDirection(direction);
                        }
                    } else if (247.5 <= angle && 292.5 > angle) {
                        if (direction != Direction.DIRECTION_UP) {
                            direction = Direction.DIRECTION_UP;
                            dispatchDirection(direction);
                        }
                    } else if (292.5 <= angle && 337.5 > angle) {
                        if (direction != Direction.DIRECTION_UP_RIGHT) {
                            direction = Direction.DIRECTION_UP_RIGHT;
                            dispatchDirection(direction);
                        }
                    }
                    break;
                case DIRECTION_4_ROTATE_0:
                    if (0 <= angle && 90 > angle) {
                        if (direction != Direction.DIRECTION_DOWN_RIGHT) {
                            direction = Direction.DIRECTION_DOWN_RIGHT;
                            dispatchDirection(direction);
                        }
                    } else if (90 <= angle && 180 > angle) {
                        if (direction != Direction.DIRECTION_DOWN_LEFT) {
                            direction = Direction.DIRECTION_DOWN_LEFT;
                            dispatchDirection(direction);
                        }
                    } else if (180 <= angle && 270 > angle) {
                        if (direction != Direction.DIRECTION_UP_LEFT) {
                            direction = Direction.DIRECTION_UP_LEFT;
                            dispatchDirection(direction);
                        }
                    } else if (270 <= angle && 360 > angle) {
                        if (direction != Direction.DIRECTION_UP_RIGHT) {
                            direction = Direction.DIRECTION_UP_RIGHT;
                            dispatchDirection(direction);
                        }
                    }
                    break;
                case DIRECTION_4_ROTATE_45:
                    if ((0 <= angle && 45 > angle) || (315 <= angle && 360 > angle)) {
                        if (direction != Direction.DIRECTION_RIGHT) {
                            direction = Direction.DIRECTION_RIGHT;
                            dispatchDirection(direction);
                        }
                    } else if (45 <= angle && 135 > angle) {
                        if (direction != Direction.DIRECTION_DOWN) {
                            direction = Direction.DIRECTION_DOWN;
                            dispatchDirection(direction);
                        }
                    } else if (135 <= angle && 225 > angle) {
                        if (direction != Direction.DIRECTION_LEFT) {
                            direction = Direction.DIRECTION_LEFT;
                            dispatchDirection(direction);
                        }
                    } else if (225 <= angle && 315 > angle) {
                        if (direction != Direction.DIRECTION_UP) {
                            direction = Direction.DIRECTION_UP;
                            dispatchDirection(direction);
                        }
                    }
                    break;
                case DIRECTION_2_HORIZONTAL:
                    if ((0 <= angle && 90 > angle) || (270 <= angle && 360 > angle)) {
                        if (direction != Direction.DIRECTION_RIGHT) {
                            direction = Direction.DIRECTION_RIGHT;
                            dispatchDirection(direction);
                        }
                    } else if (90 <= angle && 270 > angle) {
                        if (direction != Direction.DIRECTION_LEFT) {
                            direction = Direction.DIRECTION_LEFT;
                            dispatchDirection(direction);
                        }
                    }
                    break;
                case DIRECTION_2_VERTICAL:
                    if (0 <= angle && 180 > angle) {
                        if (direction != Direction.DIRECTION_DOWN) {
                            direction = Direction.DIRECTION_DOWN;
                            dispatchDirection(direction);
                        }
                    } else if (180 <= angle && 360 > angle) {
                        if (direction != Direction.DIRECTION_UP) {
                            direction = Direction.DIRECTION_UP;
                            dispatchDirection(direction);
                        }
                    }
                    break;
            }
        }
    }

    private void onEnd() {
        // shakeListener.onFinish receives the last reported direction, so the reset to center has
        // to stay after it.
        if (angleListener != null) angleListener.onEnd(operateButtonBean);
        if (rockerListener != null) rockerListener.onEnd(operateButtonBean);
        if (shakeListener != null) shakeListener.onFinish(direction, operateButtonBean);
        direction = Direction.DIRECTION_CENTER;
    }

    private void onStart() {
        // Resetting before the listeners run makes the first move of a press report its sector
        // even in state-change mode.
        direction = Direction.DIRECTION_CENTER;
        if (angleListener != null) angleListener.onStart(operateButtonBean);
        if (rockerListener != null) rockerListener.onStart(operateButtonBean);
        if (shakeListener != null) shakeListener.onStart(operateButtonBean);

    }

    /**
     * acos of x over the offset length gives 0..π and cannot tell above from below, so the sign of
     * y decides. Example: offset (0, -50) gives acos(0) = π/2, sign -1, so -90 degrees, normalized
     * to 270 (up). Angle, position and direction listeners are then called in that order.
     */
    private void updatePosition(Point centerPoint, Point targetPoint, float r) {
        float x = targetPoint.x - centerPoint.x;
        float y = targetPoint.y - centerPoint.y;
        // A touch exactly on the center gives 0/0, which is NaN; normalizeAngle rounds NaN to 0,
        // so such a touch is handled as angle 0.
        double angle = Math.acos(x / ((float) Math.sqrt(x * x + y * y)));

        //目标在中心上方时角度取负
        int ySign = (targetPoint.y < centerPoint.y) ? -1 : 1;
        angle = normalizeAngle(angle * ySign);
        dispatchAngle(angle);

        //位置
        dispatchPosition(centerPoint, targetPoint, r);

        //方向
        updateDirection(angle);

        AppLog.debug("OperateCrossRocker", "getRockerPositionPoint: 角度 :" + angle);
    }

    /**
     * Decoded once during construction and reused on every draw.
     */
    private void loadBitmaps() {
        bitmapNone = BitmapFactory.decodeResource(getResources(), ResDrawables.rocker_cross_none);
        bitmapOnePressed = BitmapFactory.decodeResource(getResources(), ResDrawables.rocker_cross_pressed_one_direction);
        bitmapTwoPressed = BitmapFactory.decodeResource(getResources(), ResDrawables.rocker_cross_pressed_two_directions);
        // srcRect is taken from bitmapNone and reused for both pressed images, so all three
        // drawables are expected to share one size.
        srcRect.set(0, 0, bitmapNone.getWidth(), bitmapNone.getHeight());
    }

    /**
     * Converts radians in -π..π to whole degrees 0..359 by rounding to the nearest degree and
     * adding 360 to negatives. Examples: -π/2 gives -90, then 270; π gives 180; -π gives -180,
     * then 180; -0.3 degrees rounds to 0.
     */
    private double normalizeAngle(double angle) {
        double newAngle = Math.round((angle / Math.PI) * 180);
        if (newAngle < 0) {
            newAngle += 360d;
        }
        return newAngle;
    }

    /**
     * Only the shake listener hears direction changes; angle and position go to the other two
     * listeners.
     */
    private void dispatchDirection(Direction direction) {
        if (shakeListener != null) shakeListener.onDirectionChanged(direction, operateButtonBean);
    }

    /**
     * The pointer id is stored for this press, and onStart runs before the first move so listeners
     * get their start event before any angle or position, with the direction starting from center.
     */
    @Override
    public void onTouchDown(int pointerId,float x, float y) {
        this.pointerId=pointerId;
        onStart();
        onTouchMove(pointerId,x, y);
    }

    @Override
    public void onTouchMove(int pointerId,float x, float y) {
        // Incoming coordinates are in the parent's space; subtracting this view's left and top
        // makes them local, and the int cast drops the fraction.
        float localX=x-getLeft();
        float localY=y-getTop();
        updatePosition(center, new Point((int) localX, (int) localY), radius);
        // Redraws so onDraw picks the image for the direction just computed.
        invalidate();
    }

    @Override
    public void onTouchUp(int pointerId,float x, float y) {
        // The pointer is released before the end events, and the redraw afterwards shows the idle
        // image because onEnd set the direction back to center.
        this.pointerId=MotionEvent.INVALID_POINTER_ID;
        onEnd();
        invalidate();
    }

    /**
     * Applies the bean's alpha to the shared paint so all three bitmaps draw with it; without a
     * bean only that alpha step is skipped.
     */
    @Override
    public void updateVisibility() {
        super.updateVisibility();
        if (operateButtonBean==null){
            return;
        }
        paint.setAlpha(operateButtonBean.getAlpha255());
    }

    /**
     * The image is picked by how many arms are lit, then turned clockwise about drawRect's center
     * in quarter turns. Unrotated it shows up or up-left, 90 gives right or up-right, 180 down or
     * down-right, 270 left or down-left. save and restore keep the rotation from reaching
     * super.onDraw, which paints over the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = bitmapNone;//默认图片
        // Center uses the idle image, straight directions the one-arm image, diagonals the two-arm
        // image; any other value keeps the idle default.
        switch (direction){
            case DIRECTION_CENTER:
                bitmap=bitmapNone;
                break;
            case DIRECTION_LEFT:
            case DIRECTION_UP:
            case DIRECTION_RIGHT:
            case DIRECTION_DOWN:
                bitmap= bitmapOnePressed;
                break;
            case DIRECTION_DOWN_LEFT:
            case DIRECTION_UP_LEFT:
            case DIRECTION_UP_RIGHT:
            case DIRECTION_DOWN_RIGHT:
                bitmap=bitmapTwoPressed;
                break;
            default:
                break;
        }
        switch (direction){
            case DIRECTION_RIGHT:
            case DIRECTION_UP_RIGHT:
                canvas.save();
                canvas.rotate(90, drawRect.centerX(), drawRect.centerY());
                canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
                canvas.restore();
                break;
            case DIRECTION_DOWN:
            case DIRECTION_DOWN_RIGHT:
                canvas.save();
                canvas.rotate(180, drawRect.centerX(), drawRect.centerY());
                canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
                canvas.restore();
                break;
            case DIRECTION_LEFT:
            case DIRECTION_DOWN_LEFT:
                canvas.save();
                canvas.rotate(270, drawRect.centerX(), drawRect.centerY());
                canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
                canvas.restore();
                break;
            // Center, up and up-left fall here and draw the chosen image without rotation.
            default:
                canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
                break;
        }

        // Called last so whatever the base class draws appears on top of the cross.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //onDraw之前被调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs when the size changes and before the first draw, filling center, radius and
        // drawRect. drawRect is a square of side twice the radius, pulled in on each side by half
        // the gap between the view and the configured bitmap size. Example: a 200 by 200 view with
        // a 160 by 160 bitmap gives center (100, 100), radius 100, gap 20 and drawRect (20, 20,
        // 180, 180), which is the bitmap size, centered.
        super.onSizeChanged(w, h, oldw, oldh);
        int cx = w / 2;
        int cy = h / 2;
        center.set(cx, cy);
        // Taking the smaller half keeps the radius inside the view on both axes; a 200 by 150 view
        // gives 75.
        radius = w > h ? cy : cx;
        int diffW = (w - operateButtonBean.getBtnBitmapWidthPX()) / 2;
        int diffH = (h - operateButtonBean.getBtnBitmapHeightPX()) / 2;
        drawRect.set(center.x - radius + diffW, center.y - radius + diffH, center.x + radius - diffW, center.y + radius - diffH);
    }




}
