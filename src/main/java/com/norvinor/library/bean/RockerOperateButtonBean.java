/*
 * Describes the rocker button. The full constructor fixes its id to ID_ROCKER and its size at 140
 * by 140, so every rocker built that way shares one id. rockerType chooses the kind, as the
 * field's note says.
 */
package com.norvinor.library.bean;

/**
 * 摇杆按钮，默认 140×140 dp。x、y 都为 -1 时放在默认位置（左下角）
 */
public class RockerOperateButtonBean extends BaseOperateButtonBean {
    public static final String ID_ROCKER = "rocker";
    /**
     * -1 不显示摇杆，0 经典摇杆，其他为十字键
     */
    private int rockerType;

    public RockerOperateButtonBean() {
    }

    public RockerOperateButtonBean(int x, int y, int rockerType) {
        super(ID_ROCKER, x, y, 140, 140, true);
        this.rockerType = rockerType;
    }

    public int getRockerType() {
        return rockerType;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }
}
