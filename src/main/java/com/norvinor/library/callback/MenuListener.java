package com.norvinor.library.callback;

import android.view.View;

import com.norvinor.library.bean.Menu;

public interface MenuListener {
    void show();

    void dismiss();
    /**
     * Selection passes only a position; a click also passes the view, menu and data.
     */
    void onMenuSelected(int position);

    void onMenuClicked(View v, Menu menu, Object data);
}
