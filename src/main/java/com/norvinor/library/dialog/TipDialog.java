/*
 * Shows a modal prompt with a title, a scrollable body and one or two buttons. Constructor values
 * are held in fields and applied only in onCreate, which runs on first show: initWindow inflates
 * pop_tip and applies the cancelable flag, then initViews binds text and clicks. show then resizes
 * the window through DialogUtils. Both buttons route through onClick, which dismisses the dialog
 * and then forwards the click to the matching listener, if any.
 */
package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvinor.ResStyles;
import com.norvinor.ResLayouts;
import com.norvinor.ResourceIds;
import com.norvinor.library.util.DialogUtils;

/**
 * 提示弹窗，可显示标题、内容、按钮
 */
public class TipDialog extends AlertDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView tipView;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Kept until onCreate, since the views do not exist yet when the constructor runs.
     */
    private CharSequence title;
    private CharSequence tip;
    private boolean cancelable;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private CharSequence confirmText;
    private CharSequence cancelText;

    public TipDialog(Context context, CharSequence title, CharSequence tip, CharSequence confirmText, View.OnClickListener confirmListener,
                     CharSequence cancelText, View.OnClickListener cancelListener, boolean cancelable) {
        super(context, ResStyles.AiWuDialog);
        this.title = title;
        this.tip = tip;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }

    private void initWindow() {
        setContentView(ResLayouts.pop_tip);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    private void initViews() {
        titleView = findViewById(ResourceIds.tv_title);
        titleView.setText(title);

        tipView = findViewById(ResourceIds.tv_tip);
        tipView.setText(tip);
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Deferred until after layout because getLineCount reports 0 before the text is laid out;
        // one line stays centered, while two or more lines align to the start.
        tipView.post(new Runnable() {
            @Override
            public void run() {
                tipView.setGravity(tipView.getLineCount() > 1 ? Gravity.START : Gravity.CENTER);
            }
        });

        confirmButton = findViewById(ResourceIds.btn_confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);

        cancelButton = findViewById(ResourceIds.btn_cancel);
        // Null or empty cancelText hides the cancel button and attaches no listener, leaving a
        // single-button dialog.
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.btn_confirm) {
            // Dismissed first, so the caller's listener runs with the dialog already closed; a
            // null listener just closes it.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (v.getId() == ResourceIds.btn_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show, which has already run onCreate on first show: 80% of screen
        // width in portrait, 50% in landscape, with height wrapping the content.
        DialogUtils.setDialogSize(this, 0.5f, 0, 0.8f, 0);
    }
}
