/*
 * A single selectable cheat option that carries only the description and code inherited from
 * CheatBaseBean.
 */
package com.norvinor.library.bean;

import java.io.Serializable;

/**
 * 修改器选项
 *
 * @Module: 修改器
 */
public class CheatChildBean extends CheatBaseBean implements Serializable {
    public CheatChildBean() {
    }

    public CheatChildBean(String desc, String cheatCode) {
        this.desc = desc;
        this.cheatCode = cheatCode;
    }
}
