/*
 * Single callback that receives an OperateModel to apply.
 */
package com.norvinor.library.callback;

import com.norvinor.library.bean.OperateModel;

public interface ModelListener {
    void applyModel(OperateModel model);
}
