/*
 * Shows VideoListBean rows with a title, explanation text, a thumbnail loaded by Glide and a lock
 * icon for paid videos. getView builds a ListViewHolder for each row, and setContentView fills it
 * from the bean at that position. Whether a paid video shows the lock or the unlock image depends
 * on the global MyApplication.videoAuthority flag at the moment the row is bound. setList replaces
 * the data and triggers a redraw.
 */
package com.seldevel.activity.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldevel.R;
import com.seldevel.activity.accountant.bean.VideoListBean;
import com.seldevel.MyApplication;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private List<VideoListBean> videoListBean;
    private Context context;
    private LayoutInflater mInflater;

    public VideoListAdapter(List<VideoListBean> videoListBean, Context mContext) {
        this.context = mContext;
        this.videoListBean = videoListBean;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return (videoListBean != null) ? videoListBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ((videoListBean != null)) ? videoListBean.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int reuseMode = 0;
        ListViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.video_list_item, null);

            viewHolder = getListViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            // recycled rows are always replaced by a freshly inflated row
            if (reuseMode == 0) {
                convertView = mInflater.inflate(R.layout.video_list_item, null);

                viewHolder = getListViewHolder(convertView);

                convertView.setTag(viewHolder);
            }
            // The holder comes from the newly inflated view, which carries it in its tag.
            viewHolder = (ListViewHolder) convertView.getTag();
        }

        setContentView(viewHolder, position);

        return convertView;
    }

    private void setContentView(final ListViewHolder viewHolder, final int position) {
        if (videoListBean != null && videoListBean.size() > 0) {
            VideoListBean vlb = videoListBean.get(position);
            viewHolder.textView_title.setText(vlb.section);
            viewHolder.textView_videoExplain.setText(vlb.videoExplain);
            // Appends a fixed suffix to the image address before loading, and shows image_loading
            // until the download completes.
            Glide.with(context).load(vlb.videoImg + "@360w_360h")
                    .placeholder(R.drawable.image_loading)
                    .into(viewHolder.imageView_video);
            /**0-免费，1为收费*/
            if(vlb.isCharge == 0){
                // Free videos hide the icon entirely.
                viewHolder.imageView_lock.setVisibility(View.GONE);
            }else{
                // Any isCharge other than 0, not just 1, lands here and shows an icon.
                viewHolder.imageView_lock.setVisibility(View.VISIBLE);
                // videoAuthority is read at bind time, so when it changes the icons update only
                // after setList or notifyDataSetChanged causes a rebind.
                if (MyApplication.videoAuthority){
                    viewHolder.imageView_lock.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.unlock));
                }else{
                    viewHolder.imageView_lock.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.lock));
                }
            }
        }
    }

    /**
     * Looks up the four child views once for each inflated row.
     */
    private ListViewHolder getListViewHolder(View convertView) {
        ListViewHolder holder = new ListViewHolder();
        holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
        holder.textView_videoExplain = (TextView) convertView.findViewById(R.id.textView_videoExplain);
        holder.imageView_video = (ImageView) convertView.findViewById(R.id.imageView_video);
        holder.imageView_lock = (ImageView) convertView.findViewById(R.id.imageView_lock);
        return holder;
    }

    public class ListViewHolder {
        public TextView textView_title;
        public TextView textView_videoExplain;
        public ImageView imageView_video;
        public ImageView imageView_lock;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws.
     */
    public void setList(List<VideoListBean> videoListBean) {
        this.videoListBean = videoListBean;
        notifyDataSetChanged();
    }
}
