/*
 * Receives raw touch events and click, one-key and long-click actions from on-screen buttons, each
 * tagged with its source view and player number. The click and long-click variants take a
 * combination flag and any number of button beans.
 */
package com.norvinor.library.callback;

import android.view.MotionEvent;
import android.view.View;

import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;

import java.util.List;

public interface ButtonTouchHandler {
    void handleTouchEvent(MotionEvent event);

    void handleClick(View view, int player, boolean isComb, ClickOperateButtonBean... clickButtons);

    void handleOneKey(View view, int player, OneKeyOperateButtonBean oneKeyButton, List<OneKeyOperate> oneKeyOperates);

    void handleLongClick(View view, int player, boolean isComb, ClickOperateButtonBean... clickButtons);
}
