/*
 * Binds rows of downloadable materials. Each row shows a title, a size from FormetFileSize, and a
 * download button in one of three states: already downloaded (open the local file), bought, or
 * priced in points. Both of the last two hand the bean to the activity's getDownloadAddr. The
 * local file check runs on every bind, so a finished download shows as 查看 once the row is rebound.
 */
package com.seldevel.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.Zlxz_Bean;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.exercise.Zlxz_Activity;
import com.seldevel.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class ZlxzAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = "VideoListAdapter";
    private Zlxz_Activity activity;
    private boolean isSelect;
    private int type = 0;

    public ZlxzAdapter(Zlxz_Activity activity, List<MultiItemEntity> data) {
        super(data);
        this.activity = activity;
        // All four tree levels are registered, but convert treats each item as a
        // Zlxz_Bean.ItemBean.
        addItemType(TreeItemType.TreeItem1.getValue(), R.layout.recyclerview_zlxz_tree1_item);
        addItemType(TreeItemType.TreeItem2.getValue(), R.layout.recyclerview_zlxz_tree2_item);
        addItemType(TreeItemType.TreeItem3.getValue(), R.layout.recyclerview_video_tree3_item);
        addItemType(TreeItemType.TreeItem4.getValue(), R.layout.recyclerview_video_tree4_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Any item that is not a Zlxz_Bean.ItemBean would throw a ClassCastException here.
        final Zlxz_Bean.ItemBean bean = (Zlxz_Bean.ItemBean) item;
        holder.setText(R.id.tv_title, bean.getFileTitle());

        try{
            // A size that fails to parse is logged and tv_size is cleared.
            holder.setText(R.id.tv_size, FormetFileSize(Double.parseDouble(bean.getFileSize())));
        }catch (Exception e){
            e.printStackTrace();
            holder.setText(R.id.tv_size, "");
        }

        // The local path comes from the file title and did, so two beans with the same pair map to
        // the same file.
        final File file = new File(Utils.getZlxzFilePath(mContext, bean.getFileTitle(), bean.getDid()));
        // A zero-length file counts as not downloaded, so the row falls through to the bought or
        // points state.
        if (file.exists() && file.length() > 0) {
            holder.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openFile(activity, file.getAbsolutePath());
                }
            });
            holder.setText(R.id.btn_download, "查看");
            holder.setText(R.id.tv_xzb, "已下载");
            holder.getView(R.id.iv_gold_icon).setVisibility(View.GONE);
            holder.getView(R.id.btn_download).setBackground(activity.getResources().getDrawable(R.drawable.orange_round_half_bg));
        } else if (bean.isBuyed()) {
            holder.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getDownloadAddr(bean);
                }
            });

            holder.setText(R.id.btn_download, "下载");
            holder.setText(R.id.tv_xzb, "已购买");
            holder.getView(R.id.iv_gold_icon).setVisibility(View.GONE);
            holder.getView(R.id.btn_download).setBackground(activity.getResources().getDrawable(R.drawable.brown_round_half_bg));
        } else {
            // This is the unbought state: the label shows the point price from getGoldNumber, and
            // the gold icon is visible.
            holder.getView(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getDownloadAddr(bean);
                }
            });

            holder.setText(R.id.btn_download, "下载");
            holder.setText(R.id.tv_xzb, bean.getGoldNumber() + "个积分");
            holder.getView(R.id.iv_gold_icon).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_download).setBackground(activity.getResources().getDrawable(R.drawable.brown_round_half_bg));
        }

    }

    /**
     * Treats the input as kilobytes. 0 gives 0B, 512 gives 512.0KB because the raw double is
     * concatenated, and 1536 gives 1.50MB through the #.00 pattern. Negative sizes take the KB
     * branch.
     */
    private static String FormetFileSize(double d) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (d == 0) {
            return "0B";

        } else if (d < 1024) {
            return d + "KB";
        } else {
            return df.format(d / 1024) + "MB";
        }
    }



    public void setType(int type) {
        this.type = type;
    }

    /**
     * isSelect is only stored and returned here; callers set and read it.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


}
