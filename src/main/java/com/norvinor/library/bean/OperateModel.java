/*
 * Lists three input modes; the enum itself holds no behaviour.
 */
package com.norvinor.library.bean;

/**
 * 操作模式：TOUCH 关闭屏幕按键，触摸直接交给游戏；KEYBOARD 只用屏幕按键；BOTH 两者都用
 */
public enum OperateModel {
    TOUCH, KEYBOARD, BOTH
}
