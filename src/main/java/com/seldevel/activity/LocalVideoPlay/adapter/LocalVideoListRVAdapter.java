/*
 * Binds a list of local video entries to swipe-menu rows, each showing a display name, a check
 * mark in edit mode and, for URL-based entries, a download button and progress bar. Rows are
 * inflated in onCreateContentView, wrapped by ViewHolder, and filled in onBindViewHolder from the
 * bean at that position. The list, the edit flag and the listeners are adapter state set by the
 * host. setList and setIsEditModel change that state and ask RecyclerView to rebind. Row taps go
 * through the holder to OnItemClickListener with the adapter position, while download taps go to a
 * separate listener that reads the position from the button's tag.
 */
package com.seldevel.activity.LocalVideoPlay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.activity.LocalVideoPlay.LocalVideoBean;
import com.seldevel.listener.OnItemClickListener;
import com.seldevel.utils.SPUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class LocalVideoListRVAdapter extends SwipeMenuAdapter<LocalVideoListRVAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference and read directly by getItemCount and binding, so
     * changes to it need a setList call before they show.
     */
    private List<LocalVideoBean> fileList;
    private LayoutInflater mInflater;
    private SPUtils spUtils;
    /**
     * When true, every bound row shows its check mark.
     */
    private boolean isEdit=false;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Attached to each row's itemView at bind time; it stays null until setOnLongClickListener is
     * called.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener mDownloadClickListener;
    private final Context mContext;

    public LocalVideoListRVAdapter(Context context, List<LocalVideoBean> filelist) {
        mContext=context;
        spUtils=new SPUtils(context);
        this.mInflater = LayoutInflater.from(context);
        this.fileList = filelist;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener=onItemClickListener;
    }

    public void setDownloadClickListener(View.OnClickListener onItemClickListener) {
        this.mDownloadClickListener=onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the item layout's layout params are applied.
        return mInflater.inflate(R.layout.local_video_list_item, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // realContentView is the row body inflated in onCreateContentView, so the holder's
        // findViewById calls search the item layout.
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The listener is reassigned on every bind because holders are recycled and may have been
        // created before setOnItemClickListener was called.
        viewHolder.setOnItemClickListener(mOnItemClickListener);
        LocalVideoBean localVideoBean = fileList.get(position);
        // The tag carries the bean so click and long-click handlers can read the row's data from
        // the view.
        viewHolder.itemView.setTag(localVideoBean);
        viewHolder.itemView.setOnLongClickListener(longClickListener);
        if(isEdit){
            viewHolder.imageView_check.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imageView_check.setVisibility(View.GONE);
        }
        // The filled or outline check icon follows the bean's selection flag even while the mark
        // is hidden.
        if(localVideoBean.isSelect()){
            viewHolder.imageView_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_check_fill));
        }else{
            viewHolder.imageView_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.round_check));
        }
        if (localVideoBean.type==0){//缓存文件
            // The stored display name is looked up by file name, and an empty result falls back to
            // the raw file name.
            String videoName = spUtils.getVideoMap(localVideoBean.file.getName());
            if(("").equals(videoName)){
                viewHolder.textView_fileName.setText(localVideoBean.file.getName());
            }else{
                viewHolder.textView_fileName.setText(videoName);
            }
            viewHolder.progressBar_download.setVisibility(View.GONE);
            viewHolder.imageView_download.setVisibility(View.GONE);
        }else {
            // The last URL path segment is both the lookup key and the fallback title, e.g.
            // "videos/a.mp4" splits on '/' into ["videos", "a.mp4"], giving "a.mp4".
            String[] split = localVideoBean.url.split("/");
            String s = split[split.length - 1];
            String VideoMap = spUtils.getVideoMap(s);
            viewHolder.progressBar_download.setVisibility(View.VISIBLE);
            viewHolder.imageView_download.setVisibility(View.VISIBLE);
            // The position tag tells the shared download listener which row was tapped. Setting
            // that listener here replaces the holder's own click handler, so download taps on
            // these rows do not reach OnItemClickListener.
            viewHolder.imageView_download.setTag(position);
            viewHolder.imageView_download.setOnClickListener(mDownloadClickListener);
            if(("").equals(VideoMap)){
                viewHolder.textView_fileName.setText(s);
            }else {
                viewHolder.textView_fileName.setText(VideoMap);
            }
            // -2 hides the progress bar but leaves the download icon visible.
            if(localVideoBean.type==-2){
                viewHolder.progressBar_download.setVisibility(View.GONE);
            }
            // -1, 1 and -3 differ only in the icon shown (start, pause, wait), and each sets the
            // bar's max from getTotal() and its progress from getProgress().
            if(localVideoBean.type==-1){
                viewHolder.imageView_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.start_download));
                viewHolder.progressBar_download.setMax(localVideoBean.getTotal());
                viewHolder.progressBar_download.setProgress(localVideoBean.getProgress());
            }
            if(localVideoBean.type==1){
                viewHolder.imageView_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause));
                // max first, so the progress is not clamped to the previous max
                viewHolder.progressBar_download.setMax(localVideoBean.getTotal());
                viewHolder.progressBar_download.setProgress(localVideoBean.getProgress());
            }
            if(localVideoBean.type==-3){
                viewHolder.imageView_download.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wait));
                viewHolder.progressBar_download.setMax(localVideoBean.getTotal());
                viewHolder.progressBar_download.setProgress(localVideoBean.getProgress());
                viewHolder.progressBar_download.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setList(List<LocalVideoBean> fileList){
        this.fileList=fileList;
        notifyDataSetChanged();
    }
    /**
     * A negative position is ignored entirely, including the list swap. Otherwise only that one
     * row is rebound, so the caller must pass the index whose data changed.
     */
    public void setList(List<LocalVideoBean> fileList,int position){
        if(position>=0) {
            this.fileList = fileList;
            notifyItemChanged(position);
        }
    }


    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener=longClickListener;
    }
    /**
     * Rebinds all rows so each check mark appears or hides.
     */
    public void setIsEditModel(boolean isEdit){
        this.isEdit=isEdit;
        notifyDataSetChanged();
    }
    public boolean getIsEditModel(){
        return isEdit;
    }


    /**
     * Caches the row's four views and forwards taps to the adapter's item listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ProgressBar progressBar_download;
        ImageView imageView_check,imageView_download;
        TextView textView_fileName;
        OnItemClickListener mOnItemClickListener;

        public ViewHolder(View view) {
            super(view);
            // Taps on the whole row go to onClick. The download icon does the same until
            // onBindViewHolder replaces its listener for URL rows.
            view.setOnClickListener(this);
            textView_fileName= (TextView) itemView.findViewById(R.id.textView_fileName);
            imageView_check= (ImageView) itemView.findViewById(R.id.imageView_check);
            progressBar_download= (ProgressBar) itemView.findViewById(R.id.progressBar_download);
            imageView_download= (ImageView) itemView.findViewById(R.id.imageView_download);
            imageView_download.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout update
                // is pending, so the receiver can get -1.
                mOnItemClickListener.onItemClick(v,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener=onItemClickListener;
        }
    }

}
