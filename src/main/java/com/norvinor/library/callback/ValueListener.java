package com.norvinor.library.callback;

/**
 * 进度监听器
 */
public interface ValueListener {
    /**
     * Progress, range and state changes arrive through separate callbacks.
     */
    void onValueChanged(int progress);

    void onRangeChanged(int paddingLeft, int newWidth);

    void onStateChanged(int state);
}
