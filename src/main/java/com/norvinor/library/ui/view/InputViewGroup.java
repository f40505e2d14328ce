/*
 * Hosts the on-screen buttons and rockers built from OperateConfigManager's button beans, and
 * routes touches either to them or to a drag helper for editing. In play mode, touchEvent
 * hit-tests each pointer against rockers and buttons, tracks the pointer ids they hold, and
 * forwards unclaimed events to the configured touch handler. In edit mode, every touch is
 * intercepted and ViewDragHelper moves the captured control, writing its new position back into
 * its bean. Size, alpha and range edits change the beans, and layoutButtons then clamps and places
 * each child from its bean. The view registers with both managers when constructed and unregisters
 * when detached.
 */
package com.norvinor.library.ui.view;

import androidx.customview.widget.ViewDragHelper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvinor.ResStrings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.callback.OperateButtonListener;
import com.norvinor.library.callback.OperateLayoutController;
import com.norvinor.library.callback.ModelListener;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class InputViewGroup extends FrameLayout implements SizeListener, OperateLayoutController, ModelListener {

    private static final String TAG = InputViewGroup.class.getName();

    /**
     * buttons and rockers mirror the child views of each kind. reset, addRocker and replaceRocker
     * keep them in step with the view tree.
     */
    private final ArrayList<OperateButton> buttons = new ArrayList<>();

    private final ArrayList<BaseOperateRocker> rockers = new ArrayList<>();

    /**
     * Created at the end of the constructor; it captures a drag only while the config manager is
     * in edit mode.
     */
    private ViewDragHelper dragHelper;

    /**
     * Cleared by updateEnabledModes when the model is TOUCH; while false, no touch reaches a
     * rocker or button.
     */
    private boolean touchEnabled;

    /**
     * Cleared when the model is KEYBOARD; while false, forwardTouchEvent drops every event.
     */
    private boolean keyboardEnabled;

    public InputViewGroup(Context context) {
        this(context, null);
    }

    public InputViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initChildViews();

        // Registers as the config manager's input view and as a listener of both managers;
        // onDetachedFromWindow undoes all three registrations.
        OperateConfigManager.getInstance().setInputView(this);
        OperateConfigManager.getInstance().addListener(this);
        OperateManager.addListener(this);

        // Sets the two enable flags from the current model before the view can receive any touch.
        applyModel(OperateManager.getOperateModel());

        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps a dragged child inside this view, using the left padding as the margin on
                // both sides. With a width of 1000, a child of 100 and padding of 10, left is
                // clamped to 10..890.
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - child.getWidth() - leftBound;
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp vertically, with the top padding also used as the bottom margin.
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - child.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Capturing a control makes it the only selected bean, releases any pressed
                // visuals and shows its position label.
                if (capturedChild instanceof OperateButtonListener) {
                    for (BaseOperateButtonBean buttonBean : OperateConfigManager.getInstance().getButtonBeans()) {
                        buttonBean.setSelected(false);
                    }

                    BaseOperateButtonBean button = ((OperateButtonListener) capturedChild).getOperateButtonBean();
                    if (button != null) {
                        button.setSelected(true);
                    }
                    resetAllButtons();
                    notifyContainerPosition(capturedChild.getLeft(), capturedChild.getTop());
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                AppLog.debug(TAG, releasedChild.getX() + "---" + releasedChild.getY());
                if (releasedChild instanceof OperateButtonListener) {
                    BaseOperateButtonBean buttonBean = ((OperateButtonListener) releasedChild).getOperateButtonBean();
                    // The released position is stored in the bean because the next layoutButtons
                    // places children from their beans; otherwise the drag would be undone.
                    buttonBean.setX((int) releasedChild.getX());
                    buttonBean.setY((int) releasedChild.getY());
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Each step of a drag collapses the container title and updates the percentage
                // label.
                setContainerExpanded(false);
                notifyContainerPosition(left, top);
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only children implementing OperateButtonListener can be dragged, and only in
                // edit mode.
                return OperateConfigManager.getInstance().isEditMode() && child instanceof OperateButtonListener;
            }
        });
    }

    /**
     * 初始化子View，按钮和摇杆按钮将通过配置获得
     */
    private void initChildViews() {
        // Click beans become OperateButtons, rocker beans go through addRocker, and beans of any
        // other type get no view.
        List<BaseOperateButtonBean> buttonList = OperateConfigManager.getInstance().getButtonBeans();
        for (BaseOperateButtonBean buttonBean : buttonList) {
            if (buttonBean instanceof ClickOperateButtonBean) {
                OperateButton button = new OperateButton(getContext(), (ClickOperateButtonBean) buttonBean);
                addView(button);
                buttons.add(button);
            } else if (buttonBean instanceof RockerOperateButtonBean) {
                addRocker((RockerOperateButtonBean) buttonBean, -1);
            }
        }
    }

    public void setContainerExpanded(boolean expanded) {
        // Does nothing unless the direct parent is an OperateContainerLayout; refreshContainer and
        // notifyContainerPosition follow the same rule.
        if (getParent() instanceof OperateContainerLayout) {
            if (expanded) {
                ((OperateContainerLayout) getParent()).expandTitle(true);
            } else {
                ((OperateContainerLayout) getParent()).collapseTitle();
            }
        }
    }

    private void addRocker(RockerOperateButtonBean buttonBean, int index) {

        BaseOperateRocker rocker;
        // Rocker type -1 creates no view, type 0 gives the classic rocker and any other value
        // gives the cross rocker. An index of -1 appends the rocker at the end.
        if (buttonBean.getRockerType() == -1) {
            return;
        } else if (buttonBean.getRockerType() == 0) {
            rocker = new OperateClassicRocker(getContext(), buttonBean);
        } else {
            rocker = new OperateCrossRocker(getContext(), buttonBean);
        }
        BaseOperateRocker.OnShakeListener listener = OperateConfigManager.getInstance().getShakeListener();
        // Without a shake listener, the rocker is added without calling setup.
        if (listener != null) {
            rocker.setup(OperateConfigManager.getInstance().getCallBackMode(), OperateConfigManager.getInstance().getDirectionMode(), listener, OperateConfigManager.getInstance().getRockerListener());
        }
        addView(rocker, index);
        rockers.add(rocker);
    }

    /**
     * 让所有按键（包括摇杆）恢复正常状态
     */
    public void resetAllButtons() {
        // Releases each child that implements OperateButtonListener, whatever its kind.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof OperateButtonListener) {
                ((OperateButtonListener) childView).onRelease();
            }
        }
    }

    /**
     * Children are placed only here, from the position and size stored in their beans, and each
     * clamped position is written back to its bean. A rocker with x and y both -1 goes to the
     * bottom-left: with a height of 200 in a 600 px tall view, it lands at 30, 370.
     */
    public void layoutButtons() {
        int count = getChildCount();
        int containerWidth = getWidth(), containerHeight = getHeight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof OperateButtonListener) {
                BaseOperateButtonBean buttonBean = ((OperateButtonListener) child).getOperateButtonBean();
                if (buttonBean == null) {
                    continue;
                }

                int width = buttonBean.getWidthPx();
                int height = buttonBean.getHeightPx();
                int left = buttonBean.getX(), top = buttonBean.getY();
                if (buttonBean instanceof RockerOperateButtonBean && left == -1 && top == -1) {
                    left = 30;
                    top = containerHeight - height - 30;
                }

                // Clamps keep each child inside the view; left 950 with width 100 in a 1000 px
                // view becomes 900. A child wider than the view ends with a negative left, because
                // the right-edge check runs last.
                if (left < 0) {
                    left = 0;
                }
                if (left + width > containerWidth) {
                    left = containerWidth - width;
                }
                if (top < 0) {
                    top = 0;
                }
                if (top + height > containerHeight) {
                    top = containerHeight - height;
                }
                buttonBean.setX(left);
                buttonBean.setY(top);
                child.layout(left, top, left + width, top + height);
            }
        }
    }

    /**
     * Steps alpha by 0.2 and clamps the result to MIN_ALPHA..MAX_ALPHA; a bean already at the
     * bound in the requested direction is left unchanged. Alpha 0.5 raised becomes 0.7, unless
     * that passes MAX_ALPHA.
     */
    private void changeAlpha(boolean increase, BaseOperateButtonBean buttonBean) {
        if (buttonBean == null) {
            return;
        }

        float alpha = buttonBean.getAlpha();
        if (alpha >= BaseOperateButtonBean.MAX_ALPHA && increase) {
            return;
        }
        if (alpha <= BaseOperateButtonBean.MIN_ALPHA && !increase) {
            return;
        }
        alpha = increase ? alpha + 0.2f : alpha - 0.2f;
        buttonBean.setAlpha(Math.max(BaseOperateButtonBean.MIN_ALPHA, Math.min(BaseOperateButtonBean.MAX_ALPHA, alpha)));
    }

    /**
     * 修改遥感的有效范围
     *
     * @param increase 增加或减少有效范围，true=增加，false=减少
     */
    private boolean changeEffectiveRange(boolean increase, BaseOperateButtonBean buttonBean) {
        if (buttonBean == null) {
            return false;
        }
        // Returns false with no changes when the ratio is already at the bound in the requested
        // direction, so callers update the label only after a real change.
        float ratio = buttonBean.getEffectiveRangeRatio();
        if (ratio >= BaseOperateButtonBean.MAX_EFFECTIVE_RANGE_RATIO && increase) {
            return false;
        }
        if (ratio <= BaseOperateButtonBean.MIN_EFFECTIVE_RANGE_RATIO && !increase) {
            return false;
        }

        int x = buttonBean.getX(),
                y = buttonBean.getY();
        float delta = increase ? 0.1f : -0.1f;
        ratio = ratio + delta;
        int newWidthPx = buttonBean.getChangedWidthPx(false, delta);
        int newHeightPx = buttonBean.getChangedHeightPx(false, delta);
        // Shifting by half the size change keeps the control centered; at x 100, a width of 200
        // growing to 220 moves x to 90.
        int newX = x - (newWidthPx - buttonBean.getWidthPx()) / 2;
        int newY = y - (newHeightPx - buttonBean.getHeightPx()) / 2;
        buttonBean.setEffectiveRangeRatio(ratio);
        buttonBean.setX(newX);
        buttonBean.setY(newY);
        return true;
    }

    /**
     * 修改按键大小
     *
     * @param increase 增加或减少大小，true=增加，false=减少
     */
    private boolean changeSize(boolean increase, BaseOperateButtonBean buttonBean) {
        if (buttonBean == null) {
            return false;
        }

        float sizeRatio = buttonBean.getSizeRatio();
        if (sizeRatio >= BaseOperateButtonBean.MAX_SIZE_RATIO && increase) {
            return false;
        }

        if (sizeRatio <= BaseOperateButtonBean.MIN_SIZE_RATIO && !increase) {
            return false;
        }

        int x = buttonBean.getX(), y = buttonBean.getY();
        float delta = increase ? 0.1f : -0.1f;
        sizeRatio = sizeRatio + delta;
        int newWidthPx = buttonBean.getChangedWidthPx(true, delta);
        int newHeightPx = buttonBean.getChangedHeightPx(true, delta);
        // Same centering rule as the range change, with the size ratio stepped by 0.1; the
        // caller's layoutButtons pulls the control back inside the view if the shift pushed it
        // out.
        int newX = x - (newWidthPx - buttonBean.getWidthPx()) / 2;
        int newY = y - (newHeightPx - buttonBean.getHeightPx()) / 2;

        buttonBean.setSizeRatio(sizeRatio);
        buttonBean.setX(newX);
        buttonBean.setY(newY);
        return true;
    }

    private void refreshContainer() {
        if (getParent() instanceof OperateContainerLayout) {
            ((OperateContainerLayout) getParent()).hidePositionText();
        }
    }

    /**
     * 判断某个坐标的点是否在child视图内
     */
    private boolean isPointInView(View child, int x, int y) {
        // Hidden children never take a touch. Bounds are half-open: with left 10 and right 110, x
        // = 110 misses.
        if (child == null || child.getVisibility() != VISIBLE) {
            return false;
        }

        int left = child.getLeft();
        int right = child.getRight();
        int top = child.getTop();
        int bottom = child.getBottom();
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Receives the top-left corner of the selected or dragged control in this view's pixels; x 250
     * in a 1000 px wide view shows 25.
     */
    private void notifyContainerPosition(int x, int y) {
        if (getParent() instanceof OperateContainerLayout) {
            // The label shows the corner as a percentage of this view's size.
            ((OperateContainerLayout) getParent()).setPositionText(x * 100 / getWidth(), y * 100 / getHeight());
        }
    }

    private void forwardTouchEvent(MotionEvent ev) {
        // Forwards only when keyboardEnabled is set and a touch handler is configured; otherwise
        // the event is dropped.
        if (keyboardEnabled) {
            if (OperateConfigManager.getInstance().getTouchHandler() != null) {
                OperateConfigManager.getInstance().getTouchHandler().handleTouchEvent(ev);
            }
        }
    }

    /**
     * Deselects every bean and then releases all controls, so nothing still looks pressed.
     */
    private void clearSelection() {
        for (BaseOperateButtonBean buttonBean : OperateConfigManager.getInstance().getButtonBeans()) {
            buttonBean.setSelected(false);
        }
        resetAllButtons();
    }

    private void updateEnabledModes() {
        // Each flag is true unless the model is the one named; under KEYBOARD, touches still reach
        // the buttons but nothing is forwarded.
        keyboardEnabled = OperateManager.getOperateModel() != OperateModel.KEYBOARD;
        touchEnabled = OperateManager.getOperateModel() != OperateModel.TOUCH;
    }

    @Override
    public void reset() {
        // Drops all children and both lists, then rebuilds them from the current beans, so the
        // lists match the view tree again.
        removeAllViews();
        buttons.clear();
        rockers.clear();

        initChildViews();

        refreshContainer();
    }

    @Override
    public void save() {
        // Both answers save: confirm calls saveConfig(true) and cancel calls saveConfig(false).
        DialogUtils.showConfirmCancelDialogWithResId(getContext(),
                ResStrings.save_config_tip,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OperateConfigManager.getInstance().saveConfig(true);
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OperateConfigManager.getInstance().saveConfig(false);
                    }
                });
    }

    @Override
    public void refreshButton(BaseOperateButtonBean buttonBean) {
        // A null bean releases every control; otherwise only the first child whose bean is equal
        // to it is released.
        if (buttonBean == null) {
            resetAllButtons();
            return;
        }
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof OperateButtonListener) {
                OperateButtonListener buttonListener = (OperateButtonListener) child;
                if (buttonListener.getOperateButtonBean().equals(buttonBean)) {
                    buttonListener.onRelease();
                    break;
                }
            }
        }
    }

    @Override
    public OperateButton findButton(String buttonId) {
        // Searches only click buttons, so a rocker is never returned; an unknown id gives null.
        for (OperateButton button : buttons) {
            if (button.getOperateButtonBean().getId().equals(buttonId)) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void replaceRocker(int index) {
        // 新摇杆放在原摇杆的位置，没有摇杆时放在第1位（没有子 View 时放在第0位）
        int count = getChildCount();
        int rockerIndex = Math.min(1, count);
        // Only the first rocker child is removed. addRocker then adds nothing if the new bean's
        // type is -1.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof BaseOperateRocker) {
                removeView(child);
                rockers.remove(child);
                rockerIndex = i;
                break;
            }
        }

        addRocker(OperateConfigManager.getInstance().getRockerButtonBean(), rockerIndex);
    }

    @Override
    public void onSizeChanged(int newState, int oldState) {
        // States 1 and 3 also drop the selection, while state 2 only releases the buttons.
        if (newState == 1 || newState == 3) {
            clearSelection();
        } else if (newState == 2) {
            resetAllButtons();
        }
    }

    @Override
    public void applyModel(OperateModel model) {
        // Reads the model from OperateManager instead of the argument, then releases all controls
        // so none stays pressed across the switch.
        updateEnabledModes();
        resetAllButtons();
    }

    @Override
    public List<BaseOperateRocker> getCurrentRockerViews() {
        // Returns the live list, so callers see later additions and removals.
        return rockers;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting in edit mode keeps every touch away from the children and sends it to
        // touchEvent and the drag helper. In play mode the helper never captures, because
        // tryCaptureView requires edit mode.
        if (OperateConfigManager.getInstance().isEditMode()) {
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 只在视图方向与当前屏幕方向一致时摆放按键
        if ((bottom - top > right - left ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) == OperateManager.getScaleMode()) {
            // FrameLayout's own child layout is not run here, so this call is the only placement.
            // It runs only when the view's shape matches OperateManager's scale mode; a 1080x1920
            // frame counts as portrait.
            layoutButtons();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the constructor's three registrations with the managers.
        OperateConfigManager.getInstance().removeListener(this);
        OperateConfigManager.getInstance().setInputView(null);
        OperateManager.removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * 调整透明度，如果用户已经选择按钮，则调整选中按钮，如果未选中，则调整所有按钮
     *
     * @param increase true=增加，false=减少
     */
    public void adjustAlpha(boolean increase) {
        // With no selection, every bean changes and onAlphaChanged receives null; otherwise only
        // the selected bean changes and is passed on.
        BaseOperateButtonBean selectedBean = OperateConfigManager.getInstance().getSelectedButtonBean();
        if (selectedBean == null) {
            for (BaseOperateButtonBean buttonBean : OperateConfigManager.getInstance().getButtonBeans()) {
                changeAlpha(increase, buttonBean);
            }
            OperateConfigManager.getInstance().onAlphaChanged(null);
        } else {
            changeAlpha(increase, selectedBean);
            OperateConfigManager.getInstance().onAlphaChanged(selectedBean);
        }
    }

    /**
     * 调整遥感的有效范围，如果用户已经选择遥感，则调整选中遥感，如果未选中，则调整所有遥感
     *
     * @param increase true=增加，false=减少
     */
    public void adjustEffectiveRange(boolean increase) {
        BaseOperateButtonBean selectedBean = OperateConfigManager.getInstance().getSelectedButtonBean();
        // With nothing selected, all beans change and the label is left alone; layoutButtons then
        // re-places and clamps every control.
        if (selectedBean == null) {
            for (BaseOperateButtonBean buttonBean : OperateConfigManager.getInstance().getButtonBeans()) {
                changeEffectiveRange(increase, buttonBean);
            }
        } else {
            if (changeEffectiveRange(increase, selectedBean)) {
                notifyContainerPosition(selectedBean.getX(), selectedBean.getY());
            }
        }

        layoutButtons();
    }

    /**
     * 调整按键大小，如果用户已经选择按键，则调整选中按键，如果未选中，则调整所有按键
     *
     * @param increase true=增加，false=减少
     */
    public void adjustSize(boolean increase) {
        BaseOperateButtonBean selectedBean = OperateConfigManager.getInstance().getSelectedButtonBean();
        // Same pattern as the range change: all beans, or only the selected one with a label
        // update when it changed, followed by a full relayout.
        if (selectedBean == null) {
            for (BaseOperateButtonBean buttonBean : OperateConfigManager.getInstance().getButtonBeans()) {
                changeSize(increase, buttonBean);
            }
        } else {
            if (changeSize(increase, selectedBean)) {
                notifyContainerPosition(selectedBean.getX(), selectedBean.getY());
            }
        }

        layoutButtons();
    }

    /**
     * 有选中按键时把容器移到它的位置，否则刷新容器
     */
    public void updateContainerPosition() {
        BaseOperateButtonBean selectedBean = OperateConfigManager.getInstance().getSelectedButtonBean();
        if (selectedBean == null) {
            refreshContainer();
        } else {
            notifyContainerPosition(selectedBean.getX(), selectedBean.getY());
        }
    }

    private boolean touchEvent(MotionEvent event) {
        // In edit mode every event goes to the drag helper, except a release over empty space
        // while nothing is captured.
        if (OperateConfigManager.getInstance().isEditMode()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release on empty space in edit mode clears the selection and refreshes the
                // container. A drag ends in the helper wherever the finger is lifted.
                View child = dragHelper.findTopChildUnder((int) event.getX(), (int) event.getY());
                if (child == null && dragHelper.getCapturedView() == null) {
                    // 没有点到任何view
                    clearSelection();
                    refreshContainer();
                    return true;
                }
            }
            dragHelper.processTouchEvent(event);
            return true;
        }

        int pointerCount;
        int pointerId;
        boolean isButtonPressedRecord;
        float x;
        float y;
        int actionIndex;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A press goes to at most one rocker but to every button under the finger, so
                // overlapping buttons are pressed together. The event is forwarded only if no
                // control took it.
                isButtonPressedRecord = false;
                actionIndex = event.getActionIndex();
                pointerId = event.getPointerId(actionIndex);
                x = event.getX(actionIndex);
                y = event.getY(actionIndex);
                if (touchEnabled) {
                    for (BaseOperateRocker rocker : rockers) {
                        if (isPointInView(rocker, (int) x, (int) y)) {
                            rocker.onTouchDown(pointerId, x, y);
                            isButtonPressedRecord = true;
                            break;
                        }
                    }
                    for (OperateButton button : buttons) {
                        if (isPointInView(button, (int) x, (int) y)) {
                            button.onTouchDown(pointerId, x, y);
                            isButtonPressedRecord = true;
                        }
                    }
                }
                if (!isButtonPressedRecord) {
                    forwardTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                actionIndex = event.getActionIndex();
                pointerId = event.getPointerId(actionIndex);
                x = event.getX(actionIndex);
                y = event.getY(actionIndex);

                // Releases are forwarded whether or not a control held this pointer.
                forwardTouchEvent(event);
                if (!touchEnabled) {
                    break;
                }

                for (BaseOperateRocker rocker : rockers) {
                    // Controls are matched by the pointer id they stored when pressed, not by the
                    // position of the release.
                    if (rocker.getPointerId() == pointerId) {
                        rocker.onTouchUp(pointerId, x, y);
                        break;
                    }
                }

                for (OperateButton button : buttons) {
                    if (button.getPointerId() == pointerId) {
                        button.onTouchUp(pointerId, x, y);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                forwardTouchEvent(event);
                if (!touchEnabled) {
                    break;
                }
                for (BaseOperateRocker rocker : rockers) {
                    // A cancel carries no single pointer, so every control is released with id and
                    // coordinates 0.
                    rocker.onTouchUp(0, 0, 0);
                }

                for (OperateButton button : buttons) {
                    button.onTouchUp(0, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pointerCount = event.getPointerCount();
                boolean forward = false;
                for (int i = 0; i < pointerCount; i++) {
                    pointerId = event.getPointerId(i);
                    x = event.getX(i);
                    y = event.getY(i);
                    if (touchEnabled) {
                        boolean handled = false;
                        for (BaseOperateRocker rocker : rockers) {
                            // A pointer held by a rocker stays with that rocker wherever it moves
                            // and is not checked against the buttons.
                            if (rocker.getPointerId() == pointerId) {
                                rocker.onTouchMove(pointerId, x, y);
                                handled = true;
                                break;
                            }
                        }
                        if (handled) {
                            continue;
                        }

                        for (OperateButton button : buttons) {
                            // Sliding onto a free button presses it, and sliding off a button this
                            // pointer holds releases it; dragging across two adjacent buttons
                            // hands the press from one to the next.
                            if (isPointInView(button, (int) x, (int) y)) {
                                if (button.getPointerId() == MotionEvent.INVALID_POINTER_ID) {
                                    button.onTouchDown(pointerId, x, y);
                                }
                            } else if (button.getPointerId() == pointerId) {
                                button.onTouchUp(pointerId, x, y);
                            }
                        }
                    }
                    // The event holds every pointer, so it is forwarded once if any pointer is not a
                    // rocker's.
                    forward = true;
                }
                if (forward) {
                    forwardTouchEvent(event);
                }
                break;
        }

        return true;
    }

    /**
     * 始终消费触摸事件
     *
     * @param event The motion event.
     * @return 总是true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view the target for the rest of each gesture.
        return touchEvent(event);
    }
}
