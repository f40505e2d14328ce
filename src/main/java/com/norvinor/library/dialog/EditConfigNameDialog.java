/*
 * Base for a small name-entry dialog: onCreate sets the name layout and then calls initContent,
 * where a subclass wires the field and buttons, and show resizes the window once it is shown.
 * Subclass code should not look up views before onCreate has run.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.norvinor.ResLayouts;
import com.norvinor.ResStyles;
import com.norvinor.library.util.DialogUtils;

/**
 * 编辑配置名称弹窗
 */
public abstract class EditConfigNameDialog extends AlertDialog {
    public EditConfigNameDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
    }

    private void setupWindow() {
        setContentView(ResLayouts.pop_edit_config_name);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initContent();
    }

    protected abstract void initContent();

    @Override
    public void show() {
        super.show();
        DialogUtils.setDialogSize(this, 0.5f, 0f, 0.7f, 0f);
    }
}
