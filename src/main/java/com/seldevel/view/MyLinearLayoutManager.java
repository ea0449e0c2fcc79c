package com.seldevel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a list that sits inside a scrolling page (the notes under a
 * question). The list does not scroll by itself: it takes the height of all its rows and the page
 * around it does the scrolling.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
