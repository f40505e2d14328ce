/*
 * Single callback reporting the selected position as an int.
 */
package com.norvinor.library.callback;

/**
 * 选择监听器
 */
public interface SelectionListener {
    void onSelected(int position);

}
