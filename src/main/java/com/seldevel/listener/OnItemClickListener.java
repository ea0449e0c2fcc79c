/*
 * Callback for a tap on a list row, giving the tapped view and its position.
 */
package com.seldevel.listener;

import android.view.View;

/**
 * RecyclerView 条目点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
