/*
 * Holds the immutable result of adding or editing a cheat: a success flag, a description, the
 * code, the joiner placed between several codes, and an instruction count. The constructor takes
 * every value unchecked.
 */
package com.norvinor.library.bean;

/**
 * 添加或修改金手指的结果，由 CheatController 的实现方给出
 */
public class CheatAddResult {
    private final boolean success;
    private final String desc;
    private final String cheatCode;
    /**
     * 多条代码之间的连接符，为 null 时代码原样保存
     */
    private final String codeJoiner;
    /**
     * Holds the count as given by whoever built the result; nothing here ties it to cheatCode.
     */
    private final int numberOfInstructions;

    public CheatAddResult(boolean success, String desc, String cheatCode, String codeJoiner, int numberOfInstructions) {
        this.success = success;
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.codeJoiner = codeJoiner;
        this.numberOfInstructions = numberOfInstructions;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDesc() {
        return desc;
    }

    public String getCheatCode() {
        return cheatCode;
    }

    public String getCodeJoiner() {
        return codeJoiner;
    }

    public int getNumberOfInstructions() {
        return numberOfInstructions;
    }
}
