/*
 * Callbacks that GuideController makes when its guide layer is shown and when it is removed after
 * the last page.
 */
package com.norvinor.library.ui.widget.newbie.listener;

import com.norvinor.library.ui.widget.guide.core.GuideController;

/**
 * 引导显示与移除监听
 */
public interface OnGuideChangedListener {
    void onShowed(GuideController controller);

    void onRemoved(GuideController controller);
}
