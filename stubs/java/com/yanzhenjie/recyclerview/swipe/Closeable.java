/**
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): a row whose swipe menu
 * can be closed, handed to the menu item click listener.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    /** 动画关闭已打开的菜单 */
    void smoothCloseMenu();
}
