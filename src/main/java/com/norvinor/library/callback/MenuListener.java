package com.norvinor.library.callback;

import android.view.View;

import com.norvinor.library.bean.Menu;

public interface MenuListener {
    void onDialogShow();

    void onDialogDismiss();
    /**
     * A scale mode change passes only the mode; a click also passes the view, menu and data.
     */
    void onScaleModeChanged(int scaleMode);

    void onMenuClicked(View v, Menu menu, Object data);
}
