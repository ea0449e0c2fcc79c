/*
 * Binds an expandable list of opened exams with two row types: level-one rows show an exam's
 * title, icon and an arrow for their expanded state, and level-two rows show a course name.
 * Tapping a level-one row collapses it when expanded with children, expands it when its first
 * course has a name, and otherwise posts the row on EventBus without expanding. Tapping a
 * level-two row posts that row on EventBus.
 */
package com.seldevel.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.ExamInfoBean;
import com.seldevel.bean.Level1Bean;
import com.seldevel.bean.OpenedExamExpandable1;
import com.seldevel.bean.OpenedExamExpandable2;
import com.seldevel.bean.SelectExamLevel1Bean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenExamTreeAdapter_Expandable extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    
    /**
     * Adapter position of the level-one row last tapped, set before collapse, expand or the event
     * post.
     */
    public int currentPos;
    public static final int TYPE_TYPE = 1;
    public static final int TYPE_COURSE = 2;

    public OpenExamTreeAdapter_Expandable(List<MultiItemEntity> data) {
        super(data);
        // Each entity's item type selects the layout; the casts in convert assume TYPE_TYPE rows
        // are OpenedExamExpandable1 and TYPE_COURSE rows are OpenedExamExpandable2.
        addItemType(TYPE_COURSE, R.layout.recyclerview_exam_open_item_2);
        addItemType(TYPE_TYPE, R.layout.recyclerview_exam_open_item_1);
    }

    private boolean isOpen = false;
    private List<MultiItemEntity> itemBeens = new ArrayList<>();

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_TYPE:
                final OpenedExamExpandable1 level1Bean = (OpenedExamExpandable1) item;

                // Arrow down means expanded and arrow right collapsed, read at bind time.
                helper.setImageResource(R.id.iv, level1Bean.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);

                ExamInfoBean.ExamDataBean.InfoListBean infoListBean = level1Bean.getInfoListBean();
                // Without info the title and icon are left unset.
                if(infoListBean!=null) {
                    helper.setText(R.id.textView_name, infoListBean.getTitle());
                    Glide.with(mContext).load(infoListBean.getEiIco())
                            .into((ImageView) helper.getView(R.id.iv_top_icon));
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean canExpand = false;
                        // getSubItems decides whether a collapse is possible, while the
                        // named-course check below reads getOpenedExamExpandable2s instead.
                        if (level1Bean.getSubItems() != null && level1Bean.getSubItems().size() > 0) {
                            canExpand = true;
                        }

                        currentPos = helper.getAdapterPosition();
                        if (level1Bean.isExpanded() && canExpand) {
                            collapse(helper.getAdapterPosition());
                        } else {
                            // 子项没有课程名时直接交给外部处理，不展开
                            if(level1Bean.getOpenedExamExpandable2s().get(0).getCoursename() == null) {
                                EventBus.getDefault().post(level1Bean);
                                return;
                            }
                            expand(helper.getAdapterPosition());

                        }
                    }
                });
                posAmount ++;
                break;
            case TYPE_COURSE:
                final OpenedExamExpandable2 openedExamExpandable2 = (OpenedExamExpandable2) item;
                helper.setText(R.id.textView_name, openedExamExpandable2.getCoursename());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Level-two rows open nothing themselves; the bean is posted for an
                        // EventBus subscriber.
                        EventBus.getDefault().post(openedExamExpandable2);
                    }
                });
                break;
        }
    }
    int posAmount = 0;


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
