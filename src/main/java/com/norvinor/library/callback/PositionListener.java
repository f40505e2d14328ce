/*
 * Single callback reporting a new x and y position together.
 */
package com.norvinor.library.callback;

/**
 * 位置监听器
 */
public interface PositionListener {
    void onPositionChanged(int x, int y);
}
