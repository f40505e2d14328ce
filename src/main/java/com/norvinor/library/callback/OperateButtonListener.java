package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;

public interface OperateButtonListener {
    /**
     * Down and up give touch coordinates; move gives offsets, not positions.
     */
    void onTouchDown(int pointerId, float touchX, float touchY);

    void onTouchUp(int pointerId, float touchX, float touchY);

    void onTouchMove(int pointerId, float offsetX, float offsetY);

    void onRelease();

    BaseOperateButtonBean getOperateButtonBean();
}
