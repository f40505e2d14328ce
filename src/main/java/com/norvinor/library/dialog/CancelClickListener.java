/*
 * Closes the cheat edit popup it was given when the cancel button is clicked.
 */
package com.norvinor.library.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CheatEditDialog editDialog;

    CancelClickListener(CheatEditDialog dialog) {
        this.editDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        editDialog.dismiss();
    }
}
