/*
 * Lists the three actions a one-key step can apply to its key.
 */
package com.norvinor.library.bean;

/**
 * 一键操作的动作：按下、抬起、发送（按下后抬起）
 */
public enum Action {
    DOWN, UP, SEND
}
