package com.norvinor.library.ui.widget.newbie.listener;

/**
 * 引导翻页监听
 */
public interface OnPageChangedListener {
    /**
     * @param index 当前显示的引导页，从 0 开始
     */
    void onPageChanged(int index);
}
