/*
 * Shows each config bean as one grid cell holding its title, an icon loaded from the bean's image
 * URL with ver appended after "?", and a mark badge shown only when the mark exceeds 1. Every item
 * uses the same layout. ver is read at bind time, so setVer must come before binding, or the cells
 * must rebind to pick up a new value.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.ConfigBean;
import com.seldevel.utils.Constant;

import java.util.List;

public class IndexFragment_Grid_Adapter extends BaseQuickAdapter<ConfigBean.DataBean, BaseViewHolder> {

    public IndexFragment_Grid_Adapter(@Nullable List<ConfigBean.DataBean> data) {
        super(R.layout.indexfragment_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConfigBean.DataBean item) {
        baseViewHolder.setText(R.id.textView_name, item.getTitle());
        GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.imageView_icon)).load(item.getImgUrl() + "?" + ver);
        // Marks of 0 or 1 hide the badge with INVISIBLE, which keeps its space unlike GONE; higher
        // marks load the icon Constant.getMarkIcon picks.
        if (item.getMark() > 1) {
            baseViewHolder.getView(R.id.iv_mark).setVisibility(View.VISIBLE);
            GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.iv_mark)).load(Constant.getMarkIcon(item.getMark()));
        } else {
            baseViewHolder.getView(R.id.iv_mark).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null value is concatenated into the URL as the text null.
     */
    private String ver;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
