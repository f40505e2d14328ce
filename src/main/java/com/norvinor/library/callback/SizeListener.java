package com.norvinor.library.callback;

/**
 * 大小监听器
 */
public interface SizeListener {
    /**
     * Receives OperateConfigManager's new and old state together in one call.
     */
    void onSizeChanged(int newState, int oldState);
}
