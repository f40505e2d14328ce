package com.norvinor.library.callback;

public interface FastMenuController {
    void showFastMenu();

    void hideFastMenu();

    /**
     * Visibility is passed as an int, in the form View.setVisibility takes.
     */
    void setFastMenuLayoutVisibility(int visibility);
}
