/*
 * Drives a two-level expandable list of live classes. Header rows (TYPE_TYPE,
 * Zb_Class_Expandable1) show an arrow for their expanded state. Tapping a header collapses it when
 * it is open with children; otherwise the header is posted on the default EventBus so a subscriber
 * can react. Lesson rows (TYPE_COURSE, Zb_Class_Expandable2) show a chapter's title, teacher, time
 * and state, and post themselves on the EventBus when tapped. The first selected header to be
 * bound triggers that same tap logic once, by itself.
 */
package com.seldevel.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.Level1Bean;
import com.seldevel.bean.SelectExamLevel1Bean;
import com.seldevel.bean.ZbListItemBean;
import com.seldevel.bean.Zb_Class_Expandable1;
import com.seldevel.bean.Zb_Class_Expandable2;
import com.seldevel.utils.AADate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Zb_Class_Adapter_Expandable extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These ids register the two layouts in the constructor; each entity's item type picks which
     * layout and which convert branch it gets.
     */
    public static final int TYPE_TYPE = 1;
    public static final int TYPE_COURSE = 2;
    private boolean isOpen = false;
    private List<MultiItemEntity> itemBeens = new ArrayList<>();

    /**
     * Holds the adapter position of the header handled by the last toClick call.
     */
    public int currentPos;

    public Zb_Class_Adapter_Expandable(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_COURSE, R.layout.recyclerview_zb_class_item_2);
        addItemType(TYPE_TYPE, R.layout.recyclerview_zb_class_item_1);

    }

    /**
     * The field initializer runs before the instance initializer block below, so each new adapter
     * starts with firstInit true.
     */
    private boolean firstInit = false;

    {
        firstInit = true;
    }

    /**
     * Counts header binds over the adapter's lifetime; it is incremented per bind and never reset.
     */
    int posAmount = 0;

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case TYPE_TYPE:
                final Zb_Class_Expandable1 openedExamExpandable1 = (Zb_Class_Expandable1) item;
                helper.setImageResource(R.id.iv, openedExamExpandable1.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);
                helper.setText(R.id.textView_name, openedExamExpandable1.getInfoListBean().ltTitle);

                // Until a selected header is bound, every header bind checks this; after the
                // automatic toClick the flag stays false for good.
                if (firstInit) {
                    if (openedExamExpandable1.isSelected()) {
                        toClick(openedExamExpandable1, helper);
                        firstInit = false;
                    }
                }

                // The listener is replaced on every bind so that a reused holder acts on the item
                // it now shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toClick(openedExamExpandable1, helper);
                    }
                });
                posAmount++;
                break;
            case TYPE_COURSE:
                final Zb_Class_Expandable2 openedExamExpandable2 = (Zb_Class_Expandable2) item;

                ZbListItemBean zbListItemBean = openedExamExpandable2.getZbListItemBean();
                // A lesson with no bean shows the empty text instead of the content block.
                if (zbListItemBean == null) {
                    helper.getView(R.id.tv_empty).setVisibility(View.VISIBLE);
                    helper.getView(R.id.lin_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_empty).setVisibility(View.GONE);
                    helper.getView(R.id.lin_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_chapter_name, zbListItemBean.lvTitle);
                    helper.setText(R.id.tv_chapter_teacher_name, zbListItemBean.lvTeacher);
                    helper.setText(R.id.tv_chapter_teacher_time, AADate.getFormatTime("MM-dd HH:mm", AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", zbListItemBean.lvStart)));

                    // The state is chosen in order: lvState 1 or now past lvEnd (by compareDate)
                    // gives 课程回放 with the replay icon; now against lvStart gives 直播中. Otherwise, 5
                    // or fewer minutes between start and now gives 即将开始, and more gives 暂未开始 with
                    // the ready icon.
                    if (zbListItemBean.lvState == 1 || AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), zbListItemBean.lvEnd)) {
                        helper.setText(R.id.tv_chapter_state, "课程回放");
                        ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.zb_huifang);
                    } else if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), zbListItemBean.lvStart)) {
                        helper.setText(R.id.tv_chapter_state, "直播中");
                        ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.course_s);
                    } else {
                        int mins = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", zbListItemBean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        if (mins <= 5) {
                            helper.setText(R.id.tv_chapter_state, "即将开始");
                            ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.course_s);
                        } else {
                            helper.setText(R.id.tv_chapter_state, "暂未开始");
                            ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.zb_ready);
                        }
                    }

                    // The separator is hidden only on the last child, and only when content is
                    // shown.
                    if (openedExamExpandable2.isLastChild()) {
                        helper.getView(R.id.view_child_line).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.view_child_line).setVisibility(View.VISIBLE);
                    }
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(openedExamExpandable2);
                    }
                });
                break;

        }

    }

    /**
     * Reads the position at call time, so currentPos reflects where the header is when clicked or
     * auto-triggered.
     */
    private void toClick(Zb_Class_Expandable1 openedExamExpandable1, BaseViewHolder helper) {
        // 展开和收缩点击操作
        boolean expandBol = openedExamExpandable1.getSubItems() != null && openedExamExpandable1.getSubItems().size() > 0;
        currentPos = helper.getAdapterPosition();
        if (openedExamExpandable1.isExpanded() && expandBol) {
            // An open header with children is collapsed locally, with no event posted.
            collapse(helper.getAdapterPosition());
        } else {
            // A closed header, or one with no children, is not expanded here; expanding is left to
            // whoever receives the posted header.
            EventBus.getDefault().post(openedExamExpandable1);
        }
    }

    /**
     * 重置数据状态
     */
    private void resetCheckde(int type) {
        if (itemBeens == null) {
            return;
        }
        // Type 0 clears the checked flag on every Level1Bean in itemBeens; other entries are
        // skipped.
        switch (type) {
            case 0:
                for (MultiItemEntity itm : itemBeens) {
                    if (Level1Bean.class.isInstance(itm)) {
                        Level1Bean lv1 = (Level1Bean) itm;
                        lv1.setIschecked(false);
                    }
                }
                break;
            case 1:
                for (MultiItemEntity itm : itemBeens) {
                    if (SelectExamLevel1Bean.class.isInstance(itm)) {
                        SelectExamLevel1Bean lv1 = (SelectExamLevel1Bean) itm;
                    }
                }
                break;

            default:
                break;
        }
    }

}
