/*
 * Gives each constant a distinct int code from 1 to 17 in declaration order, read back through
 * getValue, so adding a constant needs a new unused code.
 */
package com.seldevel.enumclass;

//首页初始化
public enum IndexInitEnum {
    KDZNLX(1),
    ZJZNLX(2),
    ZTMK(3),
    GGMK(4),
    GPSJ(5),
    JCQHLX(6),
    MKDS(7),
    CTLX(8),
    SC(9),
    LXLS(10),
    ZLXZ(11),
    SPJX(12),
    LNJT(13),
    CCMQ(14),
    ZhiBo(15),
    OLD(16),
    SJCJ(17);


    int value;

    IndexInitEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
