package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;

import java.util.List;

public interface OperateLayoutController {
    void save();

    OperateButton findButton(String name);

    List<BaseOperateRocker> getCurrentRockerViews();

    void addButton(BaseOperateButtonBean bean);

    /**
     * Buttons are added as a bean but removed by position index.
     */
    void removeButton(int position);

    void reset();
}
