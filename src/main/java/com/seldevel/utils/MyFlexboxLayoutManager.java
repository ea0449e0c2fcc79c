/*
 * A FlexboxLayoutManager that converts any incoming params into Flexbox's own LayoutParams, using
 * the most specific copy constructor so that margins and RecyclerView fields carry over.
 */
package com.seldevel.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * 列表有 HeaderView 时，头部的 LayoutParams 不是 FlexboxLayoutManager.LayoutParams，
 * 这里统一转换。
 */
public class MyFlexboxLayoutManager extends FlexboxLayoutManager {

    public MyFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        super(context, flexDirection, flexWrap);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Order matters: RecyclerView.LayoutParams is itself a MarginLayoutParams, so it must be
        // tested first or it would take the less specific constructor.
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }
}
