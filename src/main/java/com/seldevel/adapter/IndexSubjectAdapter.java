/*
 * Binds config beans to subject list rows, setting the title and loading the icon from the image
 * URL with ver appended after "?". Each bind also logs ver under the TAG inherited from
 * BaseQuickAdapter. These rows have no badge and no click handling.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.ConfigBean;

import java.util.List;

public class IndexSubjectAdapter extends BaseQuickAdapter<ConfigBean.DataBean, BaseViewHolder> {

    public IndexSubjectAdapter(@Nullable List<ConfigBean.DataBean> data) {
        super(R.layout.recyclerview_subject_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConfigBean.DataBean item) {
        baseViewHolder.setText(R.id.textView_name, item.getTitle());
        Log.i(TAG, "ver" + ver);
        GlideImageLoader.create((ImageView) baseViewHolder.getView(R.id.imageView_icon)).load(item.getImgUrl() + "?" + ver);
    }

    /**
     * Read on every bind, so setVer affects rows bound afterwards; a null value appears in the URL
     * as the text null.
     */
    private String ver;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
