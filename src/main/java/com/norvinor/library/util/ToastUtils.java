/*
 * Shows short toasts from a string resource or from text; every overload ends in showTextToast,
 * which posts the Toast to App's main handler so it can be called from any thread.
 * show(CharSequence) passes null through String.valueOf, which shows the text "null".
 */
package com.norvinor.library.util;

import android.widget.Toast;

import com.norvinor.library.App;

/**
 * 提示工具，任何线程调用都在主线程显示
 */
public class ToastUtils {

    public static void show(int resId) {
        // The resource string is looked up on the calling thread, before the post.
        showTextToast(App.getAppContext().getString(resId));
    }

    public static void show(CharSequence text) {
        showTextToast(String.valueOf(text));
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showTextToast(final String text) {
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
