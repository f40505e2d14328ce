/*
 * Single callback reporting a toggle's new state as a boolean.
 */
package com.norvinor.library.callback;

public interface ToggleListener {
    void onToggled(boolean toggled);
}
