/*
 * Shows cached video downloads with title, teacher, cover image and byte progress, and switches
 * each row between download controls and a selection mark. The item's state picks the controls:
 * finished rows hide the progress bar and start button, and other rows show them with a start or
 * pause icon. The adapter-wide type field shows or hides the selection mark, while each item's
 * isSelected chooses its checked or normal image.
 */
package com.seldevel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.entity.VideoDownLoad;

import java.util.List;

public class VideoCacheListAdapter extends BaseQuickAdapter<VideoDownLoad, BaseViewHolder> {

    /**
     * 0 hides the selection mark on every row and any other value shows it; setType alone does not
     * redraw rows.
     */
    private int type;

    public VideoCacheListAdapter(List<VideoDownLoad> data) {
        super(R.layout.recyclerview_video_cache_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoDownLoad item) {
        ProgressBar progressBar_download = helper.getView(R.id.progressBar_download);
        // Progress uses raw byte counts: 250 of 1000 bytes fills a quarter of the bar.
        progressBar_download.setMax(item.getTotalBytes());
        progressBar_download.setProgress(item.getSoFarBytes());
        helper.addOnClickListener(R.id.imageView_start);
        helper.setText(R.id.textView_title, item.getVideoName())
                .setText(R.id.textView_teacher, item.getTeacher())
                .setText(R.id.textView_teacher, item.getTeacher());
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.live_figure)
                .error(R.drawable.live_figure);
        // Glide loads the cover into the row's image view, showing live_figure while loading and
        // on failure.
        Glide.with(mContext)
                .load(item.getImgURL())
                .apply(requestOptions)
                .into((ImageView) helper.getView(R.id.imageView_video));
        // state 1: download finished
        if (item.getState() == 1) {
            helper.setVisible(R.id.progressBar_download, false);
            helper.getView(R.id.imageView_start).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.progressBar_download, true);
            helper.getView(R.id.imageView_start).setVisibility(View.VISIBLE);
            // State 2 shows the start icon and 0 the pause icon; any other value keeps the icon
            // the view already had.
            switch (item.getState()) {
                case 2: {
                    helper.setImageDrawable(R.id.imageView_start, mContext.getResources().getDrawable(R.drawable.d_start));
                }
                break;
                case 0: {
                    helper.setImageDrawable(R.id.imageView_start, mContext.getResources().getDrawable(R.drawable.d_pause));
                }
                break;
            }
        }
        if (type == 0) {
            helper.getView(R.id.imageView_selected).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.imageView_selected).setVisibility(View.VISIBLE);
        }
        // The checked or normal image is set even while the mark is hidden, so it is already
        // correct when type changes and rows are bound again.
        if (item.isSelected()) {
            helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.checked));
        } else {
            helper.setImageDrawable(R.id.imageView_selected, mContext.getResources().getDrawable(R.drawable.normal));
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
