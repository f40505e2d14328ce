/*
 * Edits an X/Y pair within given bounds and reports accepted values to a PositionListener.
 * showWithRange shows the dialog, whose onCreate builds the views, then stores the bounds and
 * listener and prefills both fields. Confirm validates the fields and calls the listener and
 * closes only on success; cancel closes without calling it.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.ResourceIds;
import com.norvinor.library.App;
import com.norvinor.library.callback.PositionListener;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ToastUtils;

/**
 * 编辑位置弹窗
 */
public class PositionEditDialog extends AlertDialog implements View.OnClickListener {
    private EditText xEdit;
    private EditText yEdit;
    /**
     * Inclusive bounds set by showWithRange and checked by confirmInput.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * May be null, in which case a valid confirm only closes the dialog.
     */
    private PositionListener resultListener;

    public PositionEditDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
    }

    /**
     * Checks run in order: both fields non-empty, X within [minX, maxX], then Y within [minY,
     * maxY]. The first failure shows a toast that names it and keeps the dialog open. Example:
     * with an X range of 0 to 1080, an input of 1200 reports X out of range. Text that parseInt
     * rejects, such as 12.5 or a number beyond int range, lands in the catch and shows the generic
     * error.
     */
    private void confirmInput() {
        try {
            String xInput = xEdit.getText().toString();
            String yInput = yEdit.getText().toString();
            if (TextUtils.isEmpty(xInput) || TextUtils.isEmpty(yInput)) {
                ToastUtils.showTextToast(App.getAppContext().getResources().getString(ResStrings.input_position_value_error, "不能为空"));
                return;
            }
            int x = Integer.parseInt(xInput);
            int y = Integer.parseInt(yInput);
            if (x < minX || x > maxX) {
                ToastUtils.showTextToast(App.getAppContext().getResources().getString(ResStrings.input_position_value_error, "X轴不在" + minX + "到" + maxX + "范围内"));
                return;
            }
            if (y < minY || y > maxY) {
                ToastUtils.showTextToast(App.getAppContext().getResources().getString(ResStrings.input_position_value_error, "Y轴不在" + minY + "到" + maxY + "范围内"));
                return;
            }
            if (resultListener != null) {
                resultListener.onPositionChanged(x, y);
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showTextToast(App.getAppContext().getResources().getString(ResStrings.input_position_value_error, "其他错误"));
        }
    }

    private void setupWindow() {
        setContentView(ResLayouts.pop_edit_position);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        xEdit = findViewById(ResourceIds.et_x);
        yEdit = findViewById(ResourceIds.et_y);

        findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
    }

    /**
     * super.show comes first so onCreate has created xEdit and yEdit before they are filled.
     * Bounds and listener are replaced on each call, so one instance can be reused with a new
     * range. Each hint shows its axis's range, and the caret goes after the prefilled number.
     */
    public void showWithRange(int x, int y, int minX, int maxX, int minY, int maxY, PositionListener listener) {
        super.show();
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.resultListener = listener;

        xEdit.setText(x + "");
        xEdit.setSelection(xEdit.getText().length());
        xEdit.setHint(App.getAppContext().getResources().getString(ResStrings.input_position_value_range, minX, maxX));

        yEdit.setText(y + "");
        yEdit.setSelection(yEdit.getText().length());
        yEdit.setHint(App.getAppContext().getResources().getString(ResStrings.input_position_value_range, minY, maxY));
        DialogUtils.setDialogSize(this, 0.5f, 0f, 0.7f, 0f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_cancel) {
            dismiss();
        } else if (v.getId() == ResourceIds.btn_confirm) {
            confirmInput();
        }
    }

    /**
     * setupWindow runs before initViews so the edit fields and buttons exist when they are looked
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
    }


}
