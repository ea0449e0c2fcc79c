/*
 * Binds a four-level expandable tree of sections to a RecyclerView, choosing a layout per view
 * type and casting rows of types 0 to 3 to Section1Bean through Section4Bean. On every bind,
 * convert overwrites the row's isBuy flag from the adapter-wide isLocked switch. It then draws the
 * title, the progress text and bar, and the arrow and exercise icons from that flag and the bean.
 * A row tap expands or collapses rows with sub-items through the base adapter's expand and
 * collapse. A tap on a row without sub-items posts a SectionClickEvent or SharePermissionEvent on
 * the default EventBus, so the screen reacts through its subscribers.
 */
package com.seldevel.adapter;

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
import com.seldevel.event.SharePermissionEvent;
import com.seldevel.exercise.ExerciseList_Xbbb_Activity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Section_Xbbb_Adapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Activity handed in by the constructor and kept for the adapter's lifetime.
     */
    ExerciseList_Xbbb_Activity activity;

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Only changes the flag; rows already on screen keep their old icons until convert runs for
     * them again, for instance after the caller notifies a data change.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    /**
     * Starts true, so until setLocked(false) is called every bound row gets isBuy 1 and is drawn
     * with the lock icon.
     */
    private boolean isLocked = true;

    /**
     * Each addItemType pairs a TreeItemType value with its row layout, which the base adapter
     * inflates for items reporting that item type.
     */
    public Section_Xbbb_Adapter(List<MultiItemEntity> data, ExerciseList_Xbbb_Activity act) {
        super(data);
        addItemType(TreeItemType.TreeItem1.getValue(), R.layout.recyclerview_section_tree1_item);
        addItemType(TreeItemType.TreeItem2.getValue(), R.layout.recyclerview_section_tree2_item);
        addItemType(TreeItemType.TreeItem3.getValue(), R.layout.recyclerview_section_tree3_item);
        addItemType(TreeItemType.TreeItem4.getValue(), R.layout.recyclerview_section_tree4_item);
        this.activity = act;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // Looked up before the switch, so each of the four row layouts must contain
        // textView_progress and progressBar_count, since every case writes to both.
        TextView textView_progress = helper.getView(R.id.textView_progress);
        ProgressBar progressBar_count = helper.getView(R.id.progressBar_count);
        switch (helper.getItemViewType()) {
            case 0:
                final Section1Bean section1Bean = (Section1Bean) item;
                // The bean's own isBuy is overwritten on every bind, locked giving 1 and unlocked
                // 0, so isBuy mirrors isLocked as of the last bind and the click handler reads it
                // back instead of reading isLocked.
                if (isLocked) {
                    section1Bean.setIsBuy(1);
                } else {
                    section1Bean.setIsBuy(0);
                }
                helper.setText(R.id.textView_name, section1Bean.getTitle());
                // Fills the do_progress string with the answered and total counts as text; for
                // example 3 answered of 10 passes "3" and "10", and the bar below gets max 10 and
                // progress 3.
                textView_progress.setText(mContext.getString(R.string.do_progress, "" + section1Bean.getExQNum(), "" + section1Bean.getQCount()));
                progressBar_count.setMax(section1Bean.getQCount());
                progressBar_count.setProgress(section1Bean.getExQNum());
                // A top-level row shows the open arrow only when it is expanded and has children;
                // otherwise an isQues value of 1 picks the closed arrow and any other value the
                // white circle.
                if (section1Bean.isExpanded() && section1Bean.getSubItems().size() > 0) {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_e);
                } else {
                    if (section1Bean.getIsQues() == 1) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node1_c);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.white_circle_section);
                    }
                }
                // Locked rows show the lock icon; unlocked rows show the exercise icon, hidden
                // when isQues is 1.
                if (section1Bean.getIsBuy() == 1) {
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                    helper.setVisible(R.id.imageView_exercise, true);
                } else {
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                    if (section1Bean.getIsQues() == 1) {
                        helper.setVisible(R.id.imageView_exercise, false);
                    } else {
                        helper.setVisible(R.id.imageView_exercise, true);
                    }
                }
                // A new listener is set on each bind so it captures the bean this recycled row now
                // shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isQuestion = false;
                        // isQuestion is true only for a non-empty sub-item list; a null list
                        // counts as a leaf.
                        if (section1Bean.getSubItems() != null && section1Bean.getSubItems().size() > 0) {
                            isQuestion = true;
                        }
                        // Position is read at tap time, because expanding or collapsing earlier
                        // rows shifts this row's index after it was bound.
                        int pos = helper.getAdapterPosition();
                        // Open parents collapse and everything else expands, but only when
                        // unlocked; what expand does for a row without sub-items is left to the
                        // base adapter.
                        if (section1Bean.isExpanded() && isQuestion == true) {
                            if (section1Bean.getIsBuy() != 1) {
                                collapse(pos);
                            }
                        } else {
                            if (section1Bean.getIsBuy() != 1) {
                                expand(pos);
                            }
                        }
                        // Only an unlocked leaf posts SectionClickEvent with sid, title, isUsing
                        // and error message; a locked row posts SharePermissionEvent, and an
                        // unlocked parent just toggles. Example: an unlocked, expanded row with 2
                        // children collapses and posts nothing.
                        if (isQuestion == false && section1Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section1Bean.getSid(), section1Bean.getTitle(), section1Bean.getIsUsing(), section1Bean.getsErrMsg()));
                        } else {
                            if (section1Bean.getIsBuy() == 1) {
                                EventBus.getDefault().post(new SharePermissionEvent());
                            }
                        }
                    }
                });
                break;
            case 1:
                final Section2Bean section2Bean = (Section2Bean) item;
                if (isLocked) {
                    section2Bean.setIsBuy(1);
                } else {
                    section2Bean.setIsBuy(0);
                }
                helper.setText(R.id.textView_name, section2Bean.getTitle());
                textView_progress.setText(mContext.getString(R.string.do_progress, "" + section2Bean.getExQNum(), "" + section2Bean.getQCount()));
                progressBar_count.setMax(section2Bean.getQCount());
                progressBar_count.setProgress(section2Bean.getExQNum());
                // From the second level down, the arrow depends only on whether sub-items exist:
                // open or closed arrow for parents, grey circle for leaves, with isQues not
                // consulted.
                if (section2Bean.getSubItems().size() > 0) {
                    if (section2Bean.isExpanded()) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node2_e);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node2_c);
                    }
                } else {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.grey_circle_section);
                }
                if (section2Bean.getIsBuy() == 1) {
                    helper.setVisible(R.id.imageView_exercise, true);
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                } else {
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                    if (section2Bean.getIsQues() == 1) {
                        helper.setVisible(R.id.imageView_exercise, false);
                    } else {
                        helper.setVisible(R.id.imageView_exercise, true);
                    }
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isQuestion = false;
                        if (section2Bean.getSubItems() != null && section2Bean.getSubItems().size() > 0) {
                            isQuestion = true;
                        }
                        int pos = helper.getAdapterPosition();
                        if (section2Bean.isExpanded() && isQuestion == true) {
                            if (section2Bean.getIsBuy() != 1) {
                                collapse(pos);
                            }
                        } else {
                            if (section2Bean.getIsBuy() != 1) {
                                expand(pos);
                            }
                        }
                        if (isQuestion == false && section2Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section2Bean.getSid(), section2Bean.getTitle(), section2Bean.getIsUsing(), section2Bean.getsErrMsg()));
                        } else {
                            if (section2Bean.getIsBuy() == 1) {
                                EventBus.getDefault().post(new SharePermissionEvent());
                            }
                        }
                    }
                });
                break;
            case 2:
                final Section3Bean section3Bean = (Section3Bean) item;
                if (isLocked) {
                    section3Bean.setIsBuy(1);
                } else {
                    section3Bean.setIsBuy(0);
                }
                helper.setText(R.id.textView_name, section3Bean.getTitle());
                textView_progress.setText(mContext.getString(R.string.do_progress, "" + section3Bean.getExQNum(), "" + section3Bean.getQCount()));
                progressBar_count.setMax(section3Bean.getQCount());
                progressBar_count.setProgress(section3Bean.getExQNum());
                if (section3Bean.getSubItems().size() > 0) {
                    if (section3Bean.isExpanded()) {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node3_e);
                    } else {
                        helper.setImageResource(R.id.imageView_arrow, R.drawable.node3_c);
                    }
                } else {
                    helper.setImageResource(R.id.imageView_arrow, R.drawable.grey_circle_section);
                }
                if (section3Bean.getIsBuy() == 1) {
                    helper.setVisible(R.id.imageView_exercise, true);
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                } else {
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                    if (section3Bean.getIsQues() == 1) {
                        helper.setVisible(R.id.imageView_exercise, false);
                    } else {
                        helper.setVisible(R.id.imageView_exercise, true);
                    }
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isQuestion = false;
                        if (section3Bean.getSubItems() != null && section3Bean.getSubItems().size() > 0) {
                            isQuestion = true;
                        }
                        int pos = helper.getAdapterPosition();
                        // Ends the tap when the row has no adapter position, such as while it is
                        // being removed, before any expand, collapse or event.
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (section3Bean.isExpanded() && isQuestion == true) {
                            if (section3Bean.getIsBuy() != 1) {
                                collapse(pos);
                            }
                        } else {
                            if (section3Bean.getIsBuy() != 1) {
                                expand(pos);
                            }
                        }
                        if (isQuestion == false && section3Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section3Bean.getSid(), section3Bean.getTitle(), section3Bean.getIsUsing(), section3Bean.getsErrMsg()));
                        } else {
                            if (section3Bean.getIsBuy() == 1) {
                                EventBus.getDefault().post(new SharePermissionEvent());
                            }
                        }
                    }
                });
                break;
            case 3:
                final Section4Bean section4Bean = (Section4Bean) item;
                if (isLocked) {
                    section4Bean.setIsBuy(1);
                } else {
                    section4Bean.setIsBuy(0);
                }
                helper.setText(R.id.textView_name, section4Bean.getTitle());
                textView_progress.setText(mContext.getString(R.string.do_progress, "" + section4Bean.getExQNum(), "" + section4Bean.getQCount()));
                progressBar_count.setMax(section4Bean.getQCount());
                progressBar_count.setProgress(section4Bean.getExQNum());
                // Fourth-level rows have no arrow, and only the exercise icon's image switches
                // here; its visibility is not touched.
                if (section4Bean.getIsBuy() == 1) {
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.suo);
                } else {
                    helper.setImageResource(R.id.imageView_exercise, R.drawable.dati);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fourth-level rows never expand: a tap posts SectionClickEvent when
                        // unlocked and SharePermissionEvent otherwise.
                        if (section4Bean.getIsBuy() == 0) {
                            EventBus.getDefault().post(new SectionClickEvent(section4Bean.getSid(), section4Bean.getTitle(), section4Bean.getIsUsing(), section4Bean.getsErrMsg()));
                        } else {
                            EventBus.getDefault().post(new SharePermissionEvent());
                        }
                    }
                });
                break;
            default:
        }
    }

    public void updateItem(MultiItemEntity item) {
    }
}
