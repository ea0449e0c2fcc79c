/*
 * Shows a two-level expandable list of live classes. Group rows wrap a Zb_Class_Expandable1 with a
 * title and an arrow; course rows wrap a Zb_Class_Expandable2 whose ZbListItemBean supplies title,
 * teacher, start time, purchase mark and live state. Clicking a group collapses it when it is open
 * with children, and otherwise posts the group on the EventBus rather than expanding it here.
 * Clicking a course, once logged in, either toggles its selection in selection mode and posts a
 * VideoRefreshEvent, or posts the course item itself. The first selected group bound after
 * construction is clicked automatically once.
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
import com.seldevel.event.VideoRefreshEvent;
import com.seldevel.utils.AADate;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveCacheListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view-type values are used both to register layouts and in the switch in convert; items
     * passed in must report one of them as their item type to be bound.
     */
    public static final int TYPE_TYPE = 1;
    public static final int TYPE_COURSE = 2;

    /**
     * Adapter position of the group most recently handled by toClick; it is written before the
     * collapse or the post happens.
     */
    public int currentPos;

    /**
     * True from construction until the first group row that is both bound and marked selected has
     * been scheduled for its automatic click; groups bound before that do not clear it.
     */
    private boolean firstInit = false;
    /**
     * Selection mode: when true, course rows show a check image, and clicks toggle the bean's
     * isSelect instead of posting the course.
     */
    private boolean isSelect = false;
    private boolean isOpen = false;

    private List<MultiItemEntity> itemBeens = new ArrayList<>();

    public LiveCacheListAdapter(List<MultiItemEntity> data) {
        super(data);
        firstInit = true;
        addItemType(TYPE_COURSE, R.layout.recyclerview_zb_class_item_2);
        addItemType(TYPE_TYPE, R.layout.recyclerview_zb_class_item_1);
    }

    /**
     * Incremented on every bind of a group row, so it counts binds, including rebinds of recycled
     * rows, rather than distinct groups.
     */
    int posAmount = 0;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_COURSE: {
                final Zb_Class_Expandable2 openedExamExpandable2 = (Zb_Class_Expandable2) item;
                final ZbListItemBean bean = openedExamExpandable2.getZbListItemBean();
                // A course item with no bean shows the empty placeholder instead of the content
                // block; the click listener below is still attached.
                if (bean == null) {
                    helper.getView(R.id.tv_empty).setVisibility(View.VISIBLE);
                    helper.getView(R.id.lin_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_empty).setVisibility(View.GONE);
                    helper.getView(R.id.lin_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_chapter_name, bean.lvTitle);
                    helper.setText(R.id.tv_chapter_teacher_name, bean.lvTeacher);
                    // Any nonzero isBuy shows the purchased mark; only 0 hides it.
                    if (bean.isBuy == 0) {
                        helper.getView(R.id.imageView_buy).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.imageView_buy).setVisibility(View.VISIBLE);
                    }
                    // The empty-string test comes first but cannot throw on null, because
                    // "".equals(null) is false. Both checks must pass before the start time is
                    // parsed and shown as month-day hour:minute, which drops the year and the
                    // seconds.
                    if (!"".equals(bean.lvStart) && bean.lvStart != null) {
                        helper.setText(R.id.tv_chapter_teacher_time, AADate.getFormatTime("MM-dd HH:mm", AADate.getDateFromStr("yyyy-MM-dd HH:mm:ss", bean.lvStart)));
                    }
                    // The state label is decided in order. lvState 1, or a true end-time
                    // comparison against the current time, gives the replay label. Otherwise a
                    // true start-time comparison gives the live label. Otherwise the minutes value
                    // decides between the starting-soon and not-started labels.
                    if (bean.lvState == 1 || AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.lvEnd)) {
                        helper.setText(R.id.tv_chapter_state, "回放");
                        ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.zb_huifang);
                    } else {
                        if (AADate.compareDate("yyyy-MM-dd HH:mm:ss", AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean.lvStart)) {
                            helper.setText(R.id.tv_chapter_state, "直播中");
                            ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.course_s);
                        } else {
                            //距离开始时间进入5分钟应该显示即将开始
                            long minute = AADate.getDateBetwMins("yyyy-MM-dd HH:mm:ss", bean.lvStart, AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                            // The test is at most 5, so a value of 5 shows the starting-soon label
                            // and 6 shows not-started; zero or a negative value also lands in the
                            // starting-soon branch.
                            if (minute <= 5) {
                                helper.setText(R.id.tv_chapter_state, "即将开始");
                                ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.course_s);
                            } else {
                                helper.setText(R.id.tv_chapter_state, "暂未开始");
                                ((ImageView) helper.getView(R.id.iv_chapter_state)).setImageResource(R.drawable.zb_ready);
                            }
                        }
                    }
                    // The last child hides its divider with INVISIBLE rather than GONE, so the
                    // divider still takes its space and the row keeps the same height as its
                    // siblings.
                    if (openedExamExpandable2.isLastChild()) {
                        helper.getView(R.id.view_child_line).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.view_child_line).setVisibility(View.VISIBLE);
                    }

                    // Visibility of the check image follows the adapter-wide mode, while its
                    // drawable follows the bean's own flag.
                    if (isSelect){
                        helper.getView(R.id.imageView_selected).setVisibility(View.VISIBLE);
                    }else {
                        helper.getView(R.id.imageView_selected).setVisibility(View.GONE);
                    }

                    if (bean.isSelect){
                        helper.setImageDrawable(R.id.imageView_selected,mContext.getResources().getDrawable(R.drawable.checked));
                    }else {
                        helper.setImageDrawable(R.id.imageView_selected,mContext.getResources().getDrawable(R.drawable.normal));
                    }
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both click paths require login; otherwise a login prompt is shown and
                        // nothing is toggled or posted.
                        if (SPUtil.getIsLogin(mContext)) {
                            if (isSelect){
                                if (bean != null) {
                                    // The bean is changed in place and the adapter is not notified
                                    // here; a VideoRefreshEvent is posted instead.
                                    bean.isSelect = !bean.isSelect;
                                    EventBus.getDefault().post(new VideoRefreshEvent());
                                }
                            }else {
                                // Outside selection mode the whole Zb_Class_Expandable2 is posted,
                                // including when its bean is null.
                                EventBus.getDefault().post(openedExamExpandable2);
                            }
                        }else {
                            Utils.showLoginTipContext(mContext);
                        }
                    }
                });

                break;
            }
            case TYPE_TYPE: {
                final Zb_Class_Expandable1 openedExamExpandable1 = (Zb_Class_Expandable1) item;

                // The arrow reflects the group's expanded flag at bind time, so it changes only
                // when the list rebinds this row, for instance after a collapse.
                helper.setImageResource(R.id.iv, openedExamExpandable1.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);
                helper.setText(R.id.textView_name, openedExamExpandable1.getInfoListBean().ltTitle);

                // Only the first group found selected is auto-clicked. firstInit is cleared right
                // after scheduling, so later selected groups and rebinds of this one do not repeat
                // the click.
                if (firstInit && openedExamExpandable1.isSelected()) {
                    // Posted, because a subscriber that fills the group at once (the download
                    // screen) may not change the list while it is being laid out.
                    helper.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            toClick(openedExamExpandable1, helper);
                        }
                    });
                    firstInit = false;
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toClick(openedExamExpandable1, helper);
                    }
                });
                posAmount++;
                break;
            }
        }
    }

    /**
     * 做列表点击操作
     */
    private void toClick(Zb_Class_Expandable1 openedExamExpandable1, BaseViewHolder helper) {
        // A group counts as having children only if getSubItems is non-null and non-empty. An
        // expanded group with no children is therefore treated as closed and is posted again.
        boolean isCheckedHasChild = (openedExamExpandable1.getSubItems() != null) && (openedExamExpandable1.getSubItems().size() > 0);
        int pos = helper.getAdapterPosition();
        currentPos = pos;
        if (openedExamExpandable1.isExpanded() && isCheckedHasChild) {
            try {
                // An exception from the base adapter's collapse is printed and swallowed instead
                // of ending the click; currentPos has already been set by then.
                collapse(helper.getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Posting the group hands expansion to whatever subscribes to Zb_Class_Expandable1
            // events; no code in this adapter expands a group.
            EventBus.getDefault().post(openedExamExpandable1);
        }
    }

    /**
     * 复位已经选择的选项
     */
    private void resetCheckde(int type) {
        if (itemBeens == null) {
            return;
        }
        // Type 0 clears the checked flag on every Level1Bean held in itemBeens; entities of other
        // types are skipped.
        switch (type) {
            case 0:
                for (MultiItemEntity entity : itemBeens) {
                    if (Level1Bean.class.isInstance(entity)) {
                        Level1Bean item = Level1Bean.class.cast(entity);
                        item.setIschecked(false);
                    }
                }
                break;
            case 1:
                for (MultiItemEntity entity : itemBeens) {
                    if (SelectExamLevel1Bean.class.isInstance(entity)) {
                        SelectExamLevel1Bean item = SelectExamLevel1Bean.class.cast(entity);
                    }
                }
                break;
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only stores the mode. Call a notify method on the adapter afterwards so visible course rows
     * rebind and show or hide their check images.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
