package com.norvinor.library.callback;

/**
 * 大小监听器
 */
public interface SizeListener {
    /**
     * Receives width and height together in one call.
     */
    void onSizeChanged(int width, int height);
}
