/*
 * Single callback reporting a switch's new state as a boolean.
 */
package com.norvinor.library.callback;

public interface SwitchListener {
    void onSwitched(boolean toggled);
}
