/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): an item that
 * tells BaseMultiItemQuickAdapter which of its registered layouts it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** 与 BaseMultiItemQuickAdapter.addItemType 注册的 type 对应 */
    int getItemType();
}
