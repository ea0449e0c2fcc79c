/*
 * Numbers the eight constants 0 through 7 in declaration order, so getValue equals ordinal() for
 * each one.
 */
package com.seldevel.enumclass;

public enum TreeItemType {

    TreeItem1(0),
    TreeItem2(1),
    TreeItem3(2),
    TreeItem4(3),
    TreeItem5(4),
    TreeItem6(5),
    TreeItem7(6),
    TreeItem8(7);

    private int value;

    TreeItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
