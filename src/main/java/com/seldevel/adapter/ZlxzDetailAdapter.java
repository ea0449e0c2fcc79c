package com.seldevel.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.Zlxz_Bean;
import com.seldevel.bean.Zlxz_SpendLog_Bean;
import com.seldevel.exercise.Zlxz_Detail_Activity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 积分明细页的列表：积分明细 tab 的每行是一条积分变动（Zlxz_SpendLog_Bean.ItemBean，类型0），
 * 下载记录 tab 的每行是一份已下载的资料（Zlxz_Bean.ItemBean，isDownloaded 时类型1）。
 * Download rows only list the records (title, size, "已下载"); files are opened from the
 * material list screen.
 */
public class ZlxzDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * The activity owns the lists this adapter shows (itemBeans, itemBeans_downloaded); rows need
     * nothing else from it.
     */
    public ZlxzDetailAdapter(Zlxz_Detail_Activity activity, List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.recyclerview_zlxz_detail_item);
        addItemType(1, R.layout.recyclerview_zlxz_tree1_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                Zlxz_SpendLog_Bean.ItemBean log = (Zlxz_SpendLog_Bean.ItemBean) item;
                holder.setText(R.id.tv_title, log.getExplain());
                holder.setText(R.id.tv_time, log.getInsertTime());
                // 增加的积分带加号，例如 5 显示为 "+5"，-10 显示为 "-10"
                holder.setText(R.id.tv_num, log.getChangeNum() > 0 ? "+" + log.getChangeNum() : "" + log.getChangeNum());
                break;
            case 1:
                Zlxz_Bean.ItemBean bean = (Zlxz_Bean.ItemBean) item;
                holder.setText(R.id.tv_title, bean.getFileTitle());
                try {
                    holder.setText(R.id.tv_size, FormetFileSize(Double.parseDouble(bean.getFileSize())));
                } catch (Exception e) {
                    // The placeholder for a deleted material has no size.
                    holder.setText(R.id.tv_size, "");
                }
                holder.setText(R.id.tv_xzb, "已下载");
                holder.getView(R.id.iv_gold_icon).setVisibility(View.GONE);
                // 这里只列出记录；打开文件在资料下载页
                holder.getView(R.id.btn_download).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * d is taken as kilobytes, as in ZlxzAdapter: 512 gives "512.0KB" and 1536 gives "1.50MB".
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
}
