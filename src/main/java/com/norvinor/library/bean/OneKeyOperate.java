/*
 * Stores one serializable step of a one-key macro: an Action plus the id of the key it targets.
 * Both fields are mutable and stay null after the empty constructor.
 */
package com.norvinor.library.bean;

import java.io.Serializable;

/**
 * 一键操作中的一步：对某个按键（按钮 id 或 Direction 名）按下、抬起或发送
 */
public class OneKeyOperate implements Serializable {
    private Action action;
    private String keyId;

    public OneKeyOperate() {
    }

    public OneKeyOperate(Action action, String keyId) {
        this.action = action;
        this.keyId = keyId;
    }

    public Action getAction() {
        return action;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
