/*
 * Shows exam subjects as a title plus an icon. The icon URL gets "?" and the ver string appended,
 * so a new value set through setVer gives a different URL for the same image. ver should be set
 * before rows bind, or the suffix reads "null".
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

public class ExamOpened_IndexSubjectAdapter extends BaseQuickAdapter<ConfigBean.DataBean, BaseViewHolder> {


    private String ver;

    public ExamOpened_IndexSubjectAdapter(@Nullable List<ConfigBean.DataBean> data) {
        super(R.layout.recyclerview_subject_exam_opened_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfigBean.DataBean item) {
        helper.setText(R.id.textView_name, item.getTitle());
        Log.i(TAG, "ver" + ver);
        // For example, imgUrl ".../a.png" with ver "3" loads ".../a.png?3".
        GlideImageLoader.create((ImageView) helper.getView(R.id.imageView_icon)).load(item.getImgUrl() + "?" + ver);
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
