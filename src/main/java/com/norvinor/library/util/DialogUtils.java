/*
 * Builds and shows TipDialog instances and sizes dialog windows relative to the screen. The show
 * helpers form a chain: each fills in defaults, resolving string resources through the application
 * context and supplying the tip_title, confirm and cancel strings. The chain ends in showDialog,
 * which constructs the TipDialog, shows it and returns it. TipDialog.show in turn calls
 * setDialogSize, which reads the orientation and screen size from ScreenUtils.
 */
package com.norvinor.library.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norvinor.ResStrings;
import com.norvinor.library.App;
import com.norvinor.library.dialog.TipDialog;

public class DialogUtils {
    /**
     * Each fraction above zero scales the matching screen dimension, while zero or below means
     * WRAP_CONTENT; only the pair for the current orientation is used. For example, portraitWidth
     * 0.8 on a 1080-pixel-wide portrait screen gives 864 pixels. Does nothing if the dialog has no
     * window.
     */
    public static void setDialogSize(Dialog dialog, float landscapeWidth, float landscapeHeight, float portraitWidth, float portraitHeight) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        // A transparent window background leaves only the layout's own background visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Orientation comes from the dialog's own context, while the screen size comes from
        // ScreenUtils.
        boolean isLandscape = ScreenUtils.isLandscape(dialog.getContext());
        if (isLandscape) {
            params.width = landscapeWidth > 0 ? (int) (ScreenUtils.getScreenWidth() * landscapeWidth) : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = landscapeHeight > 0 ? (int) (ScreenUtils.getScreenHeight() * landscapeHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = portraitWidth > 0 ? (int) (ScreenUtils.getScreenWidth() * portraitWidth) : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = portraitHeight > 0 ? (int) (ScreenUtils.getScreenHeight() * portraitHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialogWindow.setAttributes(params);
    }

    /**
     * Shows the string as the body under the tip_title heading, with a single confirm button and
     * no listener.
     */
    public static TipDialog showTipDialog(Context context, int stringId) {
        return showTipDialogWithListener(context, stringId, null);
    }

    public static TipDialog showTipDialogWithListener(Context context, int stringId, View.OnClickListener confirmListener) {
        // String resources are resolved through the application context; the given context is only
        // used to create the dialog.
        return showMessageDialog(context, App.getAppContext().getString(stringId), confirmListener);
    }

    public static TipDialog showMessageDialog(Context context, CharSequence tip, View.OnClickListener confirmListener) {
        // Passing null cancel text makes TipDialog hide its cancel button.
        return showDialogWithButtons(context, App.getAppContext().getString(ResStrings.tip_title), tip,
                App.getAppContext().getString(ResStrings.confirm), confirmListener,
                null, null);
    }

    public static TipDialog showConfirmCancelDialogWithResId(Context context, int stringRes, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        return showConfirmCancelDialog(context, App.getAppContext().getString(stringRes), confirmListener, cancelListener);
    }

    public static TipDialog showConfirmCancelDialogWithTitle(Context context, int tipRes, View.OnClickListener confirmListener, View.OnClickListener cancelListener,
                                                             boolean cancelable) {
        // The only helper besides showDialog that lets the caller turn off cancelling by the back
        // key and by outside touch; the other helpers pass true.
        return showDialog(context, App.getAppContext().getString(ResStrings.tip_title), App.getAppContext().getString(tipRes),
                App.getAppContext().getString(ResStrings.confirm), confirmListener, App.getAppContext().getString(ResStrings.cancel),
                cancelListener, cancelable);
    }

    /**
     * The tip is the dialog's body text. The heading is always tip_title.
     */
    public static TipDialog showConfirmCancelDialog(Context context, CharSequence tip, View.OnClickListener confirmListener,
                                                    View.OnClickListener cancelListener) {
        return showTitledDialog(context, tip, App.getAppContext().getString(ResStrings.confirm), confirmListener, App.getAppContext().getString(ResStrings.cancel),
                cancelListener);
    }

    /**
     * As above, the tip is the body text, and the heading is fixed to tip_title.
     */
    public static TipDialog showTitledDialog(Context context, CharSequence tip, CharSequence confirmText, View.OnClickListener confirmListener, CharSequence cancelText,
                                             View.OnClickListener cancelListener) {
        return showDialog(context, App.getAppContext().getString(ResStrings.tip_title), tip, confirmText, confirmListener, cancelText, cancelListener, true);
    }

    public static TipDialog showDialogWithButtons(Context context, CharSequence title, CharSequence tip, CharSequence confirmText, View.OnClickListener confirmListener,
                                                  CharSequence cancelText, View.OnClickListener cancelListener) {
        return showDialog(context, title, tip, confirmText, confirmListener, cancelText, cancelListener, true);
    }

    public static TipDialog showDialog(Context context, CharSequence title, CharSequence tip, CharSequence confirmText, View.OnClickListener confirmListener,
                                       CharSequence cancelText, View.OnClickListener cancelListener, boolean cancelable) {
        // Returned after show so the caller can keep a reference and dismiss it later.
        TipDialog dialog = new TipDialog(context, title, tip, confirmText, confirmListener, cancelText, cancelListener, cancelable);
        dialog.show();
        return dialog;
    }
}
