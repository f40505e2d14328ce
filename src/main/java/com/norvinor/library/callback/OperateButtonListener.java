package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;

public interface OperateButtonListener {
    /**
     * Down, move and up all give the touch position, in the coordinates of the parent view.
     */
    void onTouchDown(int pointerId, float touchX, float touchY);

    void onTouchUp(int pointerId, float touchX, float touchY);

    void onTouchMove(int pointerId, float touchX, float touchY);

    void onRelease();

    BaseOperateButtonBean getOperateButtonBean();
}
