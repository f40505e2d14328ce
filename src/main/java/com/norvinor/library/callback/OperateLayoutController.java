package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;

import java.util.List;

public interface OperateLayoutController {
    void save();

    OperateButton findButton(String name);

    List<BaseOperateRocker> getCurrentRockerViews();

    void refreshButton(BaseOperateButtonBean bean);

    /**
     * Replaces the rocker view with one of the rocker bean's current type.
     */
    void replaceRocker(int position);

    void reset();
}
