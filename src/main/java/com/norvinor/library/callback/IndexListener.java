/*
 * Single callback that receives the selected index as an int.
 */
package com.norvinor.library.callback;

public interface IndexListener {
    void onIndexSelected(int index);
}
