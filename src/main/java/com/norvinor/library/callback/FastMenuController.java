/*
 * Opens the operate or handle menu, and sets the fast menu's visibility.
 */
package com.norvinor.library.callback;

public interface FastMenuController {
    void openOperateMenu();

    void openHandleMenu();

    void setFastMenuLayoutVisibility(int visibility);
}
