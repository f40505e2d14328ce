/*
 * Routes a tap on the popup's add button to the input group, passing true to the size, alpha or
 * effective-range adjustment chosen by the popup's type.
 */
package com.norvinor.library.ui.view;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final AddReducePopup popup;

    AddClickListener(AddReducePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The type is read on each click; a value other than the three constants does nothing.
        switch (popup.type) {
            case AddReducePopup.TYPE_SIZE:
                popup.layout.inputGroup.adjustSize(true);
                break;
            case AddReducePopup.TYPE_ALPHA:
                popup.layout.inputGroup.adjustAlpha(true);
                break;
            case AddReducePopup.TYPE_EFFECT:
                popup.layout.inputGroup.adjustEffectiveRange(true);
                break;
        }
    }
}
