/*
 * Binds JdzlConfigBean entries to grid cells using the same item layout as the config-bean grid.
 * Each cell shows the title and an icon whose URL ends with "?" plus ver. A mark badge appears
 * only for marks above 1. Because ver is read during each bind, calling setVer affects only cells
 * bound afterwards.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.JdzlConfigBean;
import com.seldevel.utils.Constant;

import java.util.List;

public class IndexFragment_Grid_Xbbb_Adapter extends BaseQuickAdapter<JdzlConfigBean.DataBean, BaseViewHolder> {

    public IndexFragment_Grid_Xbbb_Adapter(@Nullable List<JdzlConfigBean.DataBean> data) {
        super(R.layout.indexfragment_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JdzlConfigBean.DataBean item) {
        baseViewHolder.setText(R.id.textView_name, item.getTitle());
        GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.imageView_icon)).load(item.getImgUrl() + "?" + ver);
        // The badge stays visible only for marks of 2 or more; otherwise INVISIBLE hides it while
        // keeping its layout space.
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
