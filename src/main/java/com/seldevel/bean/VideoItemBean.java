/*
 * A list row that has a name and an integer type, for a multi-type adapter. getItemType returns
 * the public Type field, so whatever Type holds chooses the row layout. The five constants are
 * interaction kinds numbered 1 to 5.
 */
package com.seldevel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoItemBean implements MultiItemEntity {

    /**
     * 点击视频选项
     */
    public static final int CLICK_ITEM_VIEW = 1;

    /**
     * 点击视频选项子view
     */
    public static final int CLICK_ITEM_CHILD_VIEW = 2;
    /**
     * 长按视频选项view
     */
    public static final int LONG_CLICK_ITEM_VIEW = 3;


    public static final int LONG_CLICK_ITEM_CHILD_VIEW = 4;


    public static final int NEST_CLICK_ITEM_CHILD_VIEW = 5;
    /**
     * Public and settable, and read directly by getItemType. The one-argument constructor leaves
     * it at 0, which matches none of the constants.
     */
    public int Type;

    public void setType(int type) {
        Type = type;
    }

    @Override
    public int getItemType() {
        return Type;
    }

    private String name;

    public VideoItemBean(String name) {
        this.name = name;
    }

    public VideoItemBean(String name, int type) {
        this.name = name;
        this.Type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
