/*
 * Shows a popup for viewing or changing one cheat picked from the cheat list, prefilled with its
 * code and description. A custom group gets paste and a modify button wired to
 * ModifyClickListener, which reads this popup's fields; other cheats get a single button that only
 * closes it.
 */
package com.norvinor.library.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvinor.ResourceIds;
import com.norvinor.ResStrings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.widget.popup.PopupDialog;
import com.norvinor.library.util.ClipboardUtils;

class CheatEditDialog extends PopupDialog {

    /**
     * The list dialog whose adapter ModifyClickListener walks; index is the group position, and it
     * is 0 with a null group when a child cheat was clicked.
     */
    final CheatListDialog listDialog;
    final String code;
    final String desc;
    final boolean custom;
    final int index;
    final CheatGroupBean group;

    CheatEditDialog(CheatListDialog dialog, View rootView, int layoutId, String cheatCode, String desc, boolean custom, int index, CheatGroupBean group) {
        super(rootView, layoutId);
        this.listDialog = dialog;
        this.code = cheatCode;
        this.desc = desc;
        this.custom = custom;
        this.index = index;
        this.group = group;
    }

    @Override
    protected void initView(View contentView) {
        TextView pasteButton = contentView.findViewById(ResourceIds.btn_paste);
        TextView copyButton = contentView.findViewById(ResourceIds.btn_copy);
        final EditText codeEdit = contentView.findViewById(ResourceIds.et_code);
        // The cheat source is not null-checked here; showEditDialog returns early when it is null,
        // before building this popup.
        String hint = OperateManager.getCheatSource().getCheatPath();
        codeEdit.setHint(hint);

        final EditText descEdit = contentView.findViewById(ResourceIds.et_desc);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtils.copy(codeEdit.getText().toString(), true);
            }
        });

        codeEdit.setText(code);
        // Puts the cursor after the prefilled code.
        codeEdit.setSelection(codeEdit.getText().length());
        descEdit.setText(desc);

        Button confirmButton = contentView.findViewById(ResourceIds.btn_confirm);
        Button cancelButton = contentView.findViewById(ResourceIds.btn_cancel);

        // custom is true only for a non-null custom group, so ModifyClickListener can rely on
        // group being set.
        if (custom) {
            pasteButton.setVisibility(View.VISIBLE);
            pasteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CharSequence content = ClipboardUtils.paste();
                    if (content != null) {
                        codeEdit.setText(content);
                    }
                }
            });

            cancelButton.setText(ResStrings.cancel);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(ResStrings.modify);
            confirmButton.setOnClickListener(new ModifyClickListener(this, codeEdit, descEdit));
        } else {
            // Without a modify action, edits typed here are dropped on close, and the cancel
            // button is relabeled as confirm.
            pasteButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            cancelButton.setText(ResStrings.confirm);
        }

        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

}
