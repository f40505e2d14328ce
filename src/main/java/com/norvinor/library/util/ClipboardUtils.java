/*
 * Copies text to and reads text from the system clipboard through the application context, so
 * callers need no Context of their own.
 */
package com.norvinor.library.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.norvinor.ResStrings;
import com.norvinor.library.App;

public class ClipboardUtils {

    public static void copy(CharSequence text, boolean toast){
        // Null or empty text leaves the clipboard untouched and shows no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(clipData);
        if (toast) {
            ToastUtils.show(ResStrings.copy_success);
        }
    }

    public static CharSequence paste(){
        ClipboardManager cm = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // An empty clipboard yields an empty string; otherwise the first item is converted to
        // text, whatever its type.
        if (clipData == null || clipData.getItemCount() <= 0) {
            return "";
        }
        return clipData.getItemAt(0).coerceToText(App.getAppContext());
    }
}
