package com.norvinor.library.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.norvinor.ResStrings;
import com.norvinor.library.App;

public class ClipboardUtils {

    /**
     * Null or empty text is ignored: the clipboard is left unchanged and no toast is shown.
     */
    public static void copy(CharSequence text, boolean toast){
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(mClipData);
        if (toast) {
            ToastUtils.show(ResStrings.copy_success);
        }
    }

    /**
     * Returns "" when the clipboard has no items. Only the first item is read, and coerceToText
     * turns non-text items into text.
     */
    public static CharSequence paste(){
        ClipboardManager cm = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = cm.getPrimaryClip();
        if (mClipData == null || mClipData.getItemCount() <= 0) {
            return "";
        }
        return mClipData.getItemAt(0).coerceToText(App.getAppContext());
    }
}
