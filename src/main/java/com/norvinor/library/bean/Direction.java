/*
 * Lists nine joystick directions: centre, four straight and four diagonal.
 */
package com.norvinor.library.bean;

/**
 * 摇杆方向，名称即按键名
 */
public enum Direction {
    DIRECTION_CENTER,
    DIRECTION_UP,
    DIRECTION_DOWN,
    DIRECTION_LEFT,
    DIRECTION_RIGHT,
    DIRECTION_UP_LEFT,
    DIRECTION_UP_RIGHT,
    DIRECTION_DOWN_LEFT,
    DIRECTION_DOWN_RIGHT
}
