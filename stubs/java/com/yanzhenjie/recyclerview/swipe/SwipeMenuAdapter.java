/**
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): an adapter whose rows
 * get the swipe menus of the SwipeMenuRecyclerView they are created for. Subclasses create the
 * content view and then the holder for the (possibly wrapped) row view.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** 行的内容 View，不含菜单 */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /**
     * @param realContentView 行的 View：有菜单时是包着内容和菜单的布局，否则就是内容 View
     */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        // 菜单按创建这一行时 RecyclerView 上的 SwipeMenuCreator 生成
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuCreator creator = ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator();
            if (creator != null) {
                SwipeMenu leftMenu = new SwipeMenu();
                SwipeMenu rightMenu = new SwipeMenu();
                creator.onCreateMenu(leftMenu, rightMenu, viewType);
                if (leftMenu.hasMenuItems() || rightMenu.hasMenuItems()) {
                    contentView = new SwipeMenuLayout(parent.getContext(), contentView, leftMenu, rightMenu);
                }
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
