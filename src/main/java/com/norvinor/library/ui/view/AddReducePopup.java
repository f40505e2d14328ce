/*
 * Small popup holding an add and a reduce button. It keeps the owning container and an adjustment
 * kind, and initView gives each button a listener that reads both fields to call the matching
 * input group adjustment.
 */
package com.norvinor.library.ui.view;

import android.view.View;
import android.widget.Button;

import com.norvinor.ResourceIds;
import com.norvinor.library.ui.widget.popup.PopupDialog;

/**
 * 增大、减小悬浮窗
 *
 */
class AddReducePopup extends PopupDialog {
    final static int TYPE_SIZE = 1;
    final static int TYPE_ALPHA = 2;
    final static int TYPE_EFFECT = 3;
    /**
     * One of TYPE_SIZE, TYPE_ALPHA or TYPE_EFFECT; the click listeners ignore any other value.
     */
    final int type;
    final OperateContainerLayout layout;

    /**
     * @param anchorView 窗体锚点，根据位置确定出现的位置
     */
    AddReducePopup(OperateContainerLayout layout, View anchorView, int layoutRes, int type) {
        super(anchorView, layoutRes);
        this.layout = layout;
        this.type = type;
    }

    @Override
    protected void initView(View contentView) {
        // Both ids must exist in the layout passed to the constructor, otherwise setting the
        // listeners fails.
        Button btnAdd = contentView.findViewById(ResourceIds.btn_add);
        Button btnReduce = contentView.findViewById(ResourceIds.btn_reduce);
        btnAdd.setOnClickListener(new AddClickListener(this));
        btnReduce.setOnClickListener(new ReduceClickListener(this));
    }
}
