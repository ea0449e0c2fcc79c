/*
 * Shows a two-level expandable list of mock exam sessions. First-level rows are sessions with a
 * title, start time and action button, and second-level rows are the session's subjects with their
 * duration. Tapping a session row expands or collapses it through the base adapter. Once a session
 * has started, its button opens Mksm_Activity for that session. Before that, the button offers
 * registration, which only sets a local boolean preference keyed by title plus emkid and then
 * reminds the user of the start time.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.MkapLevel1Bean;
import com.seldevel.bean.MkapLevel2Bean;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.utils.AADate;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.wrmk.Mksm_Activity;

import java.util.List;

public class MkapListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    Activity activity;
    public MkapListAdapter(List<MultiItemEntity> data,Activity activity) {
        super(data);
        // Each tree level gets its own layout; convert switches on the view type to know which
        // bean class an item is.
        addItemType(TreeItemType.TreeItem1.getValue(),R.layout.recyclerview_mkap_item);
        addItemType(TreeItemType.TreeItem2.getValue(),R.layout.recyclerview_mkap_item_child);
        this.activity=activity;
    }
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {

        // Type 0 items are cast to MkapLevel1Bean and type 1 items to MkapLevel2Bean, so these
        // literals must equal the values registered above for TreeItem1 and TreeItem2.
        switch (helper.getItemViewType()) {
            case 0:
                // Arrow icon: an expanded session with children shows node1_e, a session with no
                // children shows blue_circle_section, and a collapsed session with children shows
                // node1_c.
                final MkapLevel1Bean section1Bean = (MkapLevel1Bean) item;
                //展开还是收起
                if (section1Bean.isExpanded() && section1Bean.getSubItems().size() > 0)
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_e);
                else if (section1Bean.getSubItems().size() <= 0){
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.blue_circle_section);
                }else{
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_c);
                }

                //展开还是收起
                helper.setText(R.id.tv_title,section1Bean.getDataBean().title);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean hasChild = false;
                        if (section1Bean.getSubItems() != null && section1Bean.getSubItems().size() > 0) {
                            hasChild = true;
                        }
                        // The position is read at tap time rather than bind time, so it stays
                        // correct after rows above are expanded or collapsed.
                        int pos = helper.getAdapterPosition();
                        // Only an expanded session with children is collapsed; any other tap calls
                        // expand.
                        if (section1Bean.isExpanded() && hasChild) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                //开考时间
                try {
                    // stime is converted from second precision to minute precision for display; a
                    // parse failure is caught and the label is not set.
                    helper.setText(R.id.tv_show_info,"开考时间：" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm",section1Bean.getDataBean().stime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //点击报名
                final TextView tv_start_exam = helper.getView(R.id.tv_start_exam);//开始考试
                // When compareDate returns false for the start time against the current time, the
                // session counts as started and the button starts the exam; otherwise the stored
                // registration state decides the button.
                if (!AADate.compareDate("yyyy-MM-dd HH:mm:ss",section1Bean.getDataBean().stime,AADate.getCurrentTime("yyyy-MM-dd HH:mm:ss"))) {//已开考
                    tv_start_exam.setText("开始考试");
                    tv_start_exam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, Mksm_Activity.class);
                            intent.putExtra("emkid",section1Bean.getDataBean().emkid);
                            intent.putExtra("mytitle",section1Bean.getDataBean().title);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    //查看此考生是否已报名
                    if (SPUtil.getKeyValueBool(mContext,section1Bean.getDataBean().title+section1Bean.getDataBean().emkid)) {//已报名
                        // The registration key is the session title concatenated with emkid, e.g.
                        // title "Spring" and emkid 12 give "Spring12", and it is stored only on
                        // this device.
                        tv_start_exam.setText("已报名");
                        tv_start_exam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.tipDialog(mContext, "温馨提示", "请于" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", section1Bean.getDataBean().stime) + "准时参加考试").show();
                            }
                        });
                    }else {
                        tv_start_exam.setText("报名");
                        tv_start_exam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Registering only stores the flag and relabels the button. The
                                // listener is not replaced, so further taps re-save the flag and
                                // re-show the tip until the row is rebound.
                                SPUtil.setKeyValueBool(mContext, section1Bean.getDataBean().title+section1Bean.getDataBean().emkid, true);
                                tv_start_exam.setText("已报名");
                                DialogUtil.tipDialog(mContext, "温馨提示", "请于" + AADate.getTimeFromConvert("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", section1Bean.getDataBean().stime) + "准时参加考试").show();
                            }
                        });
                    }

                }


                break;
            case 1:
                MkapLevel2Bean childBean = (MkapLevel2Bean) item;
                // Subject rows show the course title and examTime, which is displayed as minutes.
                helper.setText(R.id.tv_course_name,childBean.getMkdsItem().courserTitle);
                helper.setText(R.id.tv_show_long,"总时长"+childBean.getMkdsItem().examTime+"分钟");
                break;
        }
    }
}
