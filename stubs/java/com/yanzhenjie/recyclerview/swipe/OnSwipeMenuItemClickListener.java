/**
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): told when a swipe menu
 * item is tapped.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       被点击菜单所在的行，可关闭菜单
     * @param adapterPosition 行在 Adapter 中的位置
     * @param menuPosition    菜单项在菜单中的位置（从 0 开始）
     * @param direction       左侧菜单为 1，右侧菜单为 -1
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
