/*
 * Callbacks for a value control's progress, range and state, plus button press and release codes
 * and axis values.
 */
package com.norvinor.library.callback;

/**
 * 进度监听器
 */
public interface ValueListener {
    void onValueChanged(int progress);

    void onRangeChanged(int paddingLeft, int newWidth);

    void onStateChanged(int state);

    /**
     * 按键按下、抬起和轴变化，由 OperateManager.notifyButtonPressed 等转发
     */
    void onButtonPressed(int code);

    void onButtonReleased(int code);

    void onAxisChanged(int axis, int value);
}
