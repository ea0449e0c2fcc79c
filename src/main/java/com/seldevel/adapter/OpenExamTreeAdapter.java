/*
 * Binds a sectioned list of opened exams: header rows show the group title with a colored line,
 * and item rows show the exam type name and icon. The line color comes from the first item after
 * the header. Tapping an item posts its ExamOpenedItemBean on EventBus for a subscriber to act on.
 */
package com.seldevel.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.ExamOpenedItemBean;
import com.seldevel.bean.Level1Bean;
import com.seldevel.bean.OpenedExamSection;
import com.seldevel.bean.SelectExamLevel1Bean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenExamTreeAdapter extends BaseSectionQuickAdapter<OpenedExamSection, BaseViewHolder> {


    private int parentPosition;
    private int position;
    private int posLast = 0;

    public OpenExamTreeAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OpenedExamSection item) {
        helper.setText(R.id.textView_name, item.header);

        // 分组颜色取自该组第一项
        ExamOpenedItemBean bean = null;
        try {
            // Reads the row just after this header; if that position is past the end, the
            // exception is printed and bean stays null, so no color is set.
            bean = getData().get(helper.getLayoutPosition() + 1).t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only tpos 0 to 5 index ExamTreeAdapter.line_colors; for example tpos 2 picks
        // line_colors[2], while -1 or 6 sets no color.
        if(bean != null && bean.getTpos() > -1 && bean.getTpos()<6) {
            helper.getView(R.id.view_line).setBackgroundColor(ExamTreeAdapter.line_colors[bean.getTpos()]);
        }
        posAmount ++;
    }

    private boolean isOpen = false;
    private List<MultiItemEntity> itemBeens = new ArrayList<>();
    int posAmount = 0;
    @Override
    protected void convert(BaseViewHolder helper, final OpenedExamSection item) {

        final ExamOpenedItemBean level2Bean = item.t;
        helper.setText(R.id.textView_name, level2Bean.getTypeName());
        // The icon is the app icon from the exam config of the first entry in the item's exam user
        // list.
        Glide.with(mContext).load(level2Bean.getExamUserDataBeanList().get(0).getExamConfig().getAppIco())
                .into((ImageView) helper.getView(R.id.iv_top_icon));
        helper.itemView.setBackgroundColor(Color.WHITE);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(level2Bean);
            }
        });
    }

    /**
     * 重置是否选中状态
     */
    private void resetCheckde(int level) {
        // Level 0 clears the checked flag on each Level1Bean in itemBeens; other levels change no
        // flag.
        switch (level) {
            case 0:
                if (itemBeens == null) {
                    return;
                }
                for (MultiItemEntity item : itemBeens) {
                    if (item instanceof Level1Bean) {
                        Level1Bean bean = (Level1Bean) item;
                        bean.setIschecked(false);
                    }
                }
                break;
            case 1:
                if (itemBeens == null) {
                    return;
                }
                for (MultiItemEntity item : itemBeens) {
                    if (item instanceof SelectExamLevel1Bean) {
                        SelectExamLevel1Bean bean = (SelectExamLevel1Bean) item;

                    }
                }
                break;
        }
    }
}
