/*
 * Counterpart to the add listener: routes a tap on the popup's reduce button to the input group,
 * passing false to the size, alpha or effective-range adjustment chosen by the popup's type.
 */
package com.norvinor.library.ui.view;

import android.view.View;

class ReduceClickListener implements View.OnClickListener {
    final AddReducePopup popup;

    ReduceClickListener(AddReducePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Types other than the three constants fall through with no effect.
        switch (popup.type) {
            case AddReducePopup.TYPE_SIZE:
                popup.layout.inputGroup.adjustSize(false);
                break;
            case AddReducePopup.TYPE_ALPHA:
                popup.layout.inputGroup.adjustAlpha(false);
                break;
            case AddReducePopup.TYPE_EFFECT:
                popup.layout.inputGroup.adjustEffectiveRange(false);
                break;
        }
    }
}
