/*
 * Sectioned exam list. Header rows show a category name and a colored line picked by that header's
 * section index. Item rows show a second-level exam with its icon, and a click posts the item's
 * bean on the default EventBus for any subscriber.
 */
package com.seldevel.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.ExamSection;
import com.seldevel.bean.Level1Bean;
import com.seldevel.bean.SelectExamLevel1Bean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamTreeAdapter extends BaseSectionQuickAdapter<ExamSection, BaseViewHolder> {

    /**
     * Eight colors indexed by section number; the first and fifth are equal, and the last three
     * are one repeated color.
     */
    public static final Integer[] line_colors = {Color.rgb(60, 145, 249), Color.rgb(255, 102, 102), Color.rgb(0, 204, 153), Color.rgb(249, 148, 61), Color.rgb(60, 145, 249),
            Color.rgb(108, 209, 35), Color.rgb(108, 209, 35), Color.rgb(108, 209, 35), };

    public ExamTreeAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    private int  position,parentPosition,posLast=0;

    private boolean isOpen=false;

    private List<MultiItemEntity> itemBeens=new ArrayList<>();

    int posAmount=0;

    @Override
    protected void convertHead(BaseViewHolder helper, ExamSection item) {
        helper.setText(R.id.textView_name, item.header);
        // posAmount is recomputed as this header's section index, so colors follow sections; past
        // eight sections the layout's own background is restored.
        posAmount = 0;
        // Counts the section headers above this one in mData, starting from the row just before
        // it. Layout position is converted to a data index by subtracting the adapter's header
        // views. For example, with section headers at data indices 0 and 5, a header at index 9
        // gets posAmount 2.
        for (int i = helper.getLayoutPosition() - getHeaderLayoutCount() - 1; i >= 0; i--) {
            if (mData.get(i).isHeader) posAmount++;
        }
        View line = helper.getView(R.id.view_line);
        // The line's original background is saved once in the view's tag, before any color
        // overwrites it: its ConstantState, or FALSE when it has none. Later binds of the same
        // recycled view reuse the saved value.
        if (line.getTag(R.id.view_line) == null) {
            Drawable bg = line.getBackground();
            line.setTag(R.id.view_line, bg == null || bg.getConstantState() == null ? Boolean.FALSE : bg.getConstantState());
        }
        if(posAmount<line_colors.length){
            line.setBackgroundColor(line_colors[posAmount]);
        } else {
            // Each restore builds a fresh Drawable from the saved state so views do not share one
            // instance; when FALSE was saved, the background is cleared.
            Object state = line.getTag(R.id.view_line);
            line.setBackground(state instanceof Drawable.ConstantState ? ((Drawable.ConstantState) state).newDrawable() : null);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamSection item) {
        ExamInfoBean.ExamDataBean.InfoListBean level2Bean = item.t;
        helper.setText(R.id.textView_name, level2Bean.getTitle());

        Glide.with(mContext).load(level2Bean.getEiIco()).into(((ImageView)helper.getView(R.id.iv_top_icon)));

        // Item rows always get a white background, whatever their layout declares.
        helper.itemView.setBackgroundColor(Color.WHITE);

        // A new listener is set on every bind and replaces the one on the recycled view, so a
        // click always posts the bean currently shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前选择二级考试
                EventBus.getDefault().post(level2Bean);
            }
        });

    }

    //按类型重置一级条目的选中状态
    private void resetCheckde(int type) {
        if (itemBeens == null) {
            return;
        }

        // Type 0 unchecks every Level1Bean in itemBeens; entries of other classes are skipped, and
        // unknown types do nothing.
        switch (type) {
            case 0:
                for (MultiItemEntity multiItemEntity : itemBeens) {
                    if (Level1Bean.class.isInstance(multiItemEntity)) {
                        Level1Bean level1Bean = ((Level1Bean) multiItemEntity);
                        level1Bean.setIschecked(false);
                    }
                }
                break;
            case 1:
                for (MultiItemEntity multiItemEntity : itemBeens) {
                    if (SelectExamLevel1Bean.class.isInstance(multiItemEntity)) {
                        SelectExamLevel1Bean level1Bean = ((SelectExamLevel1Bean) multiItemEntity);
                    }
                }
                break;

            default:
                break;
        }
    }

}
