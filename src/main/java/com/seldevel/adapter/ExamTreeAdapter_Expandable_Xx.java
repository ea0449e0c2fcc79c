/*
 * Two-level expandable exam list. Type rows (TYPE_TYPE) show a title with an arrow that follows
 * their expanded state. Course rows (TYPE_COURSE) show an exam title and post its info bean to the
 * default EventBus when clicked. Each data item's item type must be one of these two constants so
 * that a layout is registered for it.
 */
package com.seldevel.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.ExamExpandable1_Xx;
import com.seldevel.bean.ExamExpandable2_Xx;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamTreeAdapter_Expandable_Xx extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public int currentPos;

    public ExamTreeAdapter_Expandable_Xx(List<MultiItemEntity> data) {
        super(data);
        // The constants are static compile-time values, so using them here before their
        // declarations below is fine. Type 2 maps to the item_2 layout and type 1 to item_1.
        addItemType(TYPE_COURSE, R.layout.recyclerview_exam_open_item_2);
        addItemType(TYPE_TYPE, R.layout.recyclerview_exam_open_item_1);

    }

    /**
     * 区别不同的布局type字段,自定义
     */
    public static final int TYPE_TYPE = 1;

    public static final int TYPE_COURSE = 2;


    private boolean isOpen = false;

    private List<MultiItemEntity> itemBeens = new ArrayList<>();

    int posAmount = 0;

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // The switch has no default branch, so an item with another type is left unbound.
        switch (holder.getItemViewType()) {
            case TYPE_TYPE:
                final ExamExpandable1_Xx platExpandable = (ExamExpandable1_Xx) item;
                // The arrow points down when expanded and right when collapsed; it is only redrawn
                // when the row is rebound after expanding or collapsing.
                holder.setImageResource(R.id.iv, platExpandable.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);
                holder.setText(R.id.textView_name, platExpandable.getTitle());
                posAmount++;
                break;
            case TYPE_COURSE:
                final ExamExpandable2_Xx openedExamExpandable2 = (ExamExpandable2_Xx) item;
                holder.setText(R.id.textView_name, openedExamExpandable2.getInfoListBean().getTitle());

                // The listener is replaced on every bind, so a click posts the info bean of the
                // row currently shown.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前选择二级考试
                        EventBus.getDefault().post(openedExamExpandable2.getInfoListBean());
                    }
                });

                break;
        }
    }
}
