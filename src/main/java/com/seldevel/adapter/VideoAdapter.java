/*
 * Lists video items by name in one layout and registers the name text as a child-click target, so
 * taps on it reach the adapter's item-child-click listener.
 */
package com.seldevel.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.VideoItemBean;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {


    private List<VideoItemBean> stringList = new ArrayList<>();
    private Context mContext;

    public VideoAdapter(Context c, List<VideoItemBean> list) {
        super(R.layout.recyclerview_video, list);
        mContext = c;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {
        // Registered on every bind, so recycled rows keep the name view clickable.
        helper.addOnClickListener(R.id.textView_name);
        helper.setText(R.id.textView_name, item.getName());
    }

}
