/*
 * Shared fields of a cheat entry: a description and a cheat code that fastjson writes out, plus an
 * enable flag and an instruction count that it skips when serializing.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 修改器 基类
 *
 * @Module: 修改器
 * @Description: 修改器 基类
 */
public abstract class CheatBaseBean {

    protected String desc;
    /**
     * 修改器代码
     */
    protected String cheatCode;
    /**
     * enable is runtime state only, so JSON produced from this bean carries no enable value.
     */
    @JSONField(serialize = false)
    protected boolean enable;
    /**
     * 作弊指令数量
     */
    @JSONField(serialize = false)
    private int numberOfInstructions = 1;

    public String getCheatCode() {
        return cheatCode;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Defaults to 1 and, like enable, is not serialized.
     */
    public int getNumberOfInstructions() {
        return numberOfInstructions;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCheatCode(String cheatCode) {
        this.cheatCode = cheatCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNumberOfInstructions(int numberOfInstructions) {
        this.numberOfInstructions = numberOfInstructions;
    }
}
