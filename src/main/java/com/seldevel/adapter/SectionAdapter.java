/*
 * Binds a four-level collapsible tree of exercise sections to a RecyclerView, using the library's
 * multi-item adapter so each level gets its own row layout. For every row, convert casts the item
 * to its level's bean, fills in the title and a done-of-total progress bar, picks an arrow and a
 * lock-or-pen icon from the bean's flags, and installs a click listener. Clicks on unlocked rows
 * expand or collapse their children in place, and unlocked rows without children post a
 * SectionClickEvent on the default EventBus. Locked rows instead ask the user to log in, or offer
 * a purchase dialog that starts ConfirmOrderActivity.
 */
package com.seldevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.Section1Bean;
import com.seldevel.bean.Section2Bean;
import com.seldevel.bean.Section3Bean;
import com.seldevel.bean.Section4Bean;
import com.seldevel.enumclass.TreeItemType;
import com.seldevel.event.SectionClickEvent;
import com.seldevel.orderpay.ConfirmOrderActivity;
import com.seldevel.utils.DialogUtil;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;
import com.seldevel.view.TipsDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Items must implement MultiItemEntity. The view type each item reports selects both the layout
 * registered in the constructor and the branch taken in convert.
 */
public class SectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * Used only for the login prompt. Every other call goes through the adapter's mContext.
     */
    Activity activity;


    /**
     * The list is handed to the base adapter, which renders it as is. Later, expand and collapse
     * add sub-items to this list and remove them from it.
     */
    public SectionAdapter(List<MultiItemEntity> data, Activity activity) {
        super(data);
        // convert switches on the literal types 0 to 3, so the values registered here and those
        // cases must stay in step, or a cast in convert will fail.
        addItemType(TreeItemType.TreeItem1.getValue(), R.layout.recyclerview_section_tree1_item);
        addItemType(TreeItemType.TreeItem2.getValue(), R.layout.recyclerview_section_tree2_item);
        addItemType(TreeItemType.TreeItem3.getValue(), R.layout.recyclerview_section_tree3_item);
        addItemType(TreeItemType.TreeItem4.getValue(), R.layout.recyclerview_section_tree4_item);
        this.activity = activity;
    }

    /**
     * Runs every time a row is bound, including rows whose views are recycled. Each icon,
     * visibility and listener is therefore set on every path of a level, so a row never shows the
     * previous item's state.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        //无论哪个展开列表，都有进度，所以提出来单独做
        final TextView progressText = helper.getView(R.id.textView_progress);
        // Both progress views are looked up before the switch, so all four registered layouts need
        // these ids.
        final ProgressBar progressBar = helper.getView(R.id.progressBar_count);
        switch (helper.getItemViewType()) {
            case 0:
                final Section1Bean section1Bean = (Section1Bean) item;
                helper.setText(R.id.textView_name, section1Bean.getTitle());
                // The format string gets two strings, the done count and the total. For example,
                // exQNum 3 and qCount 10 pass "3" and "10", and the bar gets max 10 and progress
                // 3.
                progressText.setText(mContext.getString(R.string.do_progress, "" + section1Bean.getExQNum(), "" + section1Bean.getQCount()));
                progressBar.setMax(section1Bean.getQCount());
                progressBar.setProgress(section1Bean.getExQNum());
                // Binding needs getSubItems() to return a list, because size() is called here
                // without a null check. The open-arrow icon shows only when the row is expanded
                // and actually has children.
                if (section1Bean.isExpanded() && section1Bean.getSubItems().size() > 0) {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_e);
                } else {
                    // A closed or childless top-level row shows the closed arrow when isQues is 1,
                    // and the blue circle otherwise.
                    if (section1Bean.getIsQues() == 1)
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_c);
                    else
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.blue_circle_section);
                }
                //判断是否有锁或者笔
                if (section1Bean.getIsBuy() == 1) {
                    //有锁
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                    // The lock is made visible explicitly, because an unlocked row bound earlier
                    // into this recycled view may have hidden it.
                    helper.setVisible(R.id.imageView_exercise, true);
                } else {
                    //有笔
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                    // For unlocked rows, isQues 1 hides the pen entirely, so such rows show no
                    // exercise icon at all.
                    if (section1Bean.getIsQues() == 1) {
                        helper.setVisible(R.id.imageView_exercise, false);
                    } else {
                        helper.setVisible(R.id.imageView_exercise, true);
                    }

                }
                // A new listener replaces the old one on each bind, so the click always acts on
                // the bean bound most recently, not on one from a recycled row.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the binding code above, this check tolerates a null child list
                        // and treats it as having no children.
                        boolean have_child = section1Bean.getSubItems() != null && section1Bean.getSubItems().size() > 0;
                        // The position is read at click time rather than at bind time, because
                        // expanding or collapsing rows above this one shifts it.
                        int pos = helper.getAdapterPosition();
                        // Both the expanded flag and have_child are read before the toggle runs.
                        // Locked rows (isBuy 1) never toggle. Example: an unlocked row that is
                        // expanded with two children calls collapse(pos), and because have_child
                        // is true, no event is posted.
                        if (section1Bean.isExpanded() && have_child) {
                            if (section1Bean.getIsBuy() != 1)
                                collapse(pos);
                        } else {
                            if (section1Bean.getIsBuy() != 1)
                                expand(pos);
                        }
                        // Only unlocked rows without children post the event. A row whose isBuy is
                        // neither 0 nor 1 can still toggle, but it gets neither the event nor the
                        // purchase path.
                        if (!have_child && section1Bean.getIsBuy() == 0) {
                            // Carries the section id, title, isUsing flag and error message for
                            // whichever subscriber opens the exercise.
                            EventBus.getDefault().post(new SectionClickEvent(section1Bean.getSid(), section1Bean.getTitle(), section1Bean.getIsUsing(), section1Bean.getsErrMsg()));
                        } else if (section1Bean.getIsBuy() == 1) {
                            //需要购买，是否登录,//弹出提示框是否购买此项
                            if (!SPUtil.getIsLogin(mContext)) {
                                // When the user is not logged in, only the login prompt appears
                                // and the purchase dialog is skipped.
                                Utils.showLoginTip(activity, true);
                            } else {
                                // The first listener handles the confirm button and the second
                                // handles cancel. Each one dismisses the dialog itself.
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "该练习需要够买才能查看", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        // The product id comes from this bean, and the product
                                        // type is always 1 for section purchases.
                                        intent.putExtra("pid", section1Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        // Cancel only closes the dialog. The row stays locked and
                                        // unchanged.
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                });
                break;
            case 1:
                final Section2Bean section2Bean = (Section2Bean) item;
                //初始化时,设置图标的方向，并隐藏图标
                helper.setText(R.id.textView_name, section2Bean.getTitle());
                progressText.setText(mContext.getString(R.string.do_progress, "" + section2Bean.getExQNum(), "" + section2Bean.getQCount()));
                progressBar.setMax(section2Bean.getQCount());
                progressBar.setProgress(section2Bean.getExQNum());
                // For this level, the arrow depends only on whether the row has children. Rows
                // without children show the grey circle, whatever their expanded flag says.
                if (section2Bean.getSubItems().size() > 0) {
                    if (section2Bean.isExpanded()) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node2_e);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node2_c);
                    }
                } else
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.grey_circle_section);
                //判断是否有锁或者笔
                if (section2Bean.getIsBuy() == 1) {
                    //有锁
                    helper.setVisible(R.id.imageView_exercise, true);
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                } else {
                    //有笔
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                    // Same rule as the top level: an unlocked row with isQues 1 hides its pen.
                    if (section2Bean.getIsQues() == 1) {
                        helper.setVisible(R.id.imageView_exercise, false);
                    } else {
                        helper.setVisible(R.id.imageView_exercise, true);
                    }
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean have_child = section2Bean.getSubItems() != null && section2Bean.getSubItems().size() > 0;
                        int pos = helper.getAdapterPosition();
                        // Same toggle and purchase rules as the top level. Locked rows stay as
                        // they are, and the stored state is read before expand or collapse changes
                        // it.
                        if (section2Bean.isExpanded() && have_child) {
                            if (section2Bean.getIsBuy() != 1)
                                collapse(pos);
                        } else {
                            if (section2Bean.getIsBuy() != 1)
                                expand(pos);
                        }
                        if (!have_child && section2Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section2Bean.getSid(), section2Bean.getTitle(), section2Bean.getIsUsing(), section2Bean.getsErrMsg()));
                        } else if (section2Bean.getIsBuy() == 1) {
                            //需要购买，是否登录,//弹出提示框是否购买此项

                            if (!SPUtil.getIsLogin(mContext)) {
                                Utils.showLoginTip(activity, true);
                            } else {
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "该练习需要够买才能查看", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        // The intent passes this level's bean's pid, so the
                                        // purchase targets this section and not its parent.
                                        intent.putExtra("pid", section2Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                });


                break;
            case 2:
                final Section3Bean section3Bean = (Section3Bean) item;

                helper.setText(R.id.textView_name, section3Bean.getTitle());
                progressText.setText(mContext.getString(R.string.do_progress, "" + section3Bean.getExQNum(), "" + section3Bean.getQCount()));
                progressBar.setMax(section3Bean.getQCount());
                progressBar.setProgress(section3Bean.getExQNum());
                // A third-level row with children shows the node3 arrow in its open or closed
                // form. A leaf shows the same grey circle as the second level.
                if (section3Bean.getSubItems().size() > 0) {
                    if (section3Bean.isExpanded()) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node3_e);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node3_c);
                    }
                } else
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.grey_circle_section);
                //判断是否有锁或者笔
                if (section3Bean.getIsBuy() == 1) {
                    //有锁
                    helper.setVisible(R.id.imageView_exercise, true);
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);

                } else {
                    //有笔
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                    // Same isQues rule as the levels above: an unlocked row with isQues 1 shows no
                    // exercise icon.
                    if (section3Bean.getIsQues() == 1) {
                        helper.setVisible(R.id.imageView_exercise, false);
                    } else {
                        helper.setVisible(R.id.imageView_exercise, true);
                    }

                }


                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean have_child = section3Bean.getSubItems() != null && section3Bean.getSubItems().size() > 0;
                        int pos = helper.getAdapterPosition();
                        // A row that has lost its adapter position, for example while it is being
                        // removed, ignores the tap entirely, so no toggle, event or dialog
                        // happens.
                        if (pos == RecyclerView.NO_POSITION) return;
                        if (section3Bean.isExpanded() && have_child) {
                            if (section3Bean.getIsBuy() != 1)
                                collapse(pos);
                        } else {
                            if (section3Bean.getIsBuy() != 1)
                                expand(pos);
                        }
                        if (!have_child && section3Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section3Bean.getSid(), section3Bean.getTitle(), section3Bean.getIsUsing(), section3Bean.getsErrMsg()));
                        } else if (section3Bean.getIsBuy() == 1) {
                            //需要购买，是否登录,//弹出提示框是否购买此项
                            if (!SPUtil.getIsLogin(mContext)) {
                                Utils.showLoginTip(activity, true);
                            } else {
                                // Same login-then-purchase flow as the upper levels. The pid comes
                                // from the third-level bean.
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "该练习需要够买才能查看", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        intent.putExtra("pid", section3Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                });
                break;
            case 3:
                // Fourth-level rows are leaves: no arrow is bound and no expand or collapse
                // happens on click.
                final Section4Bean section4Bean = (Section4Bean) item;
                helper.setText(R.id.textView_name, section4Bean.getTitle());
                progressText.setText(mContext.getString(R.string.do_progress, "" + section4Bean.getExQNum(), "" + section4Bean.getQCount()));
                progressBar.setMax(section4Bean.getQCount());
                progressBar.setProgress(section4Bean.getExQNum());
                //判断是否有锁或者笔
                if (section4Bean.getIsBuy() == 1) {
                    //有锁
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                } else {
                    // Visibility is never changed at this level, so the icon keeps whatever
                    // visibility the fourth-level layout gives it.
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);

                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here any isBuy other than 0 goes to the purchase path. In the upper
                        // levels, only 1 does.
                        if (section4Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section4Bean.getSid(), section4Bean.getTitle(), section4Bean.getIsUsing(), section4Bean.getsErrMsg()));
                        } else {
                            //需要购买，是否登录,//弹出提示框是否购买此项

                            if (!SPUtil.getIsLogin(mContext)) {
                                // Same login gate as the other levels: when the user is logged
                                // out, only the login prompt appears.
                                Utils.showLoginTip(activity, true);
                            } else {
                                DialogUtil.tipWarnDialog(mContext, "温馨提示", "该练习需要够买才能查看", "去购买", "取消", new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                        // Buys the fourth-level section itself, identified by its
                                        // own pid, again with product type 1.
                                        intent.putExtra("pid", section4Bean.getPid());
                                        intent.putExtra("ptype", 1);
                                        mContext.startActivity(intent);
                                    }
                                }, new TipsDialog.OnTipsClickListener() {
                                    @Override
                                    public void onClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                });
                break;

            // A view type outside 0 to 3 binds nothing. The row keeps only the progress views
            // found above, which are left unfilled.
            default:
                break;
        }
    }

    public void updateItem(MultiItemEntity multiItemEntity) {

    }
}
