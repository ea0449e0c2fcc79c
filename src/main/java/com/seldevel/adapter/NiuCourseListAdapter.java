/*
 * Binds an expandable course tree into a RecyclerView: type-1 rows are course nodes, type-2 rows
 * are video chapters, and both are backed by Niu_Course_Expandable items. convert picks the branch
 * from the view type, sets titles, icons and the chapter marker, and attaches a click listener on
 * each bind. A tap on a node goes through toClick, which toggles expansion or, for a leaf, posts
 * the item on the default EventBus. A tap on a chapter needs a login and goes through
 * toClickVideo, which only expands. Binds and clicks both rewrite currentPos, and firstInit makes
 * the preselected node open itself once.
 */
package com.seldevel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldevel.R;
import com.seldevel.bean.Level1Bean;
import com.seldevel.bean.Niu_Course_Expandable;
import com.seldevel.bean.Niu_Video_List_Bean;
import com.seldevel.bean.SelectExamLevel1Bean;
import com.seldevel.utils.SPUtil;
import com.seldevel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NiuCourseListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Set in the constructor and cleared after the first selected type-1 node is bound, so at most
     * one automatic open happens per adapter instance.
     */
    private boolean firstInit = false ;
    private boolean isSelect = false;
    private boolean isOpen = false;
    private List<MultiItemEntity> itemBeens=new ArrayList<>();
    /**
     * Adapter position of the chapter bound or row tapped most recently; binds during scrolling
     * overwrite it, so it reflects the last event rather than a selection.
     */
    public int currentPos;
    /**
     * Grows by one on every type-1 bind, including rebinds of the same node after scrolling, so it
     * does not count distinct nodes.
     */
    int posAmount = 0 ;

    /**
     * Each entity's item type must be 1 or 2 to map to one of these layouts; firstInit is armed
     * before any bind can run.
     */
    public NiuCourseListAdapter(List<MultiItemEntity> data) {
        super(data);
        firstInit = true ;
        addItemType(2, R.layout.recyclerview_niu_course_item_2);
        addItemType(1, R.layout.recyclerview_niu_course_item_1);
    }



    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (helper.getItemViewType()) {
            case 1:
                // Both branches cast without checking, so an entity of type 1 or 2 that is not a
                // Niu_Course_Expandable throws ClassCastException here.
                final Niu_Course_Expandable openedExamExpandable = (Niu_Course_Expandable)item;
                for(int i=0;i<openedExamExpandable.getLevel();i++){
                }
                TextView textView_name = helper.getView(R.id.textView_name);
                TextView textView_name_big = helper.getView(R.id.textView_name_big);
                View rel = helper.getView(R.id.rel_leve_top1);
                ImageView iv_lv0 = helper.getView(R.id.iv_lv0);
                ImageView iv = helper.getView(R.id.iv);
                ImageView iv_lv0_header = helper.getView(R.id.iv_lv0_header);

                // Icons follow the expansion state on every bind, so a toggle that notifies the
                // adapter redraws the arrow and the node image.
                helper.setImageResource(R.id.iv, openedExamExpandable.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_right);
                helper.setImageResource(R.id.iv_lv0, openedExamExpandable.isExpanded() ? R.drawable.node1_e : R.drawable.node1_c);
                // Concatenating with an empty string turns a null title into the text "null"
                // instead of throwing.
                helper.setText(R.id.textView_name,""+ openedExamExpandable.getInfoListBean().title);
                helper.setText(R.id.textView_name_big,""+ openedExamExpandable.getInfoListBean().title);
                // Level-0 nodes show the large title and node icon, and deeper nodes show the
                // small title and arrow; both branches set every view, so a recycled row never
                // keeps another row's look.
                if(openedExamExpandable.getLevel() == 0){
                    textView_name.setVisibility(View.GONE);
                    textView_name_big.setVisibility(View.VISIBLE);
                    rel.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    iv_lv0_header.setImageResource(R.drawable.niu_course_item_header);
                    iv_lv0.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.GONE);
                }else {
                    textView_name.setVisibility(View.VISIBLE);
                    textView_name_big.setVisibility(View.GONE);
                    rel.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    iv_lv0_header.setImageResource(R.drawable.niu_course_item_header2);
                    iv_lv0.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                }

                // On the first bind, open the preselected item once, after the list's layout pass
                if (firstInit) {
                    if (openedExamExpandable.isSelected()) {
                        helper.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                toClick(openedExamExpandable, helper);
                            }
                        });
                        // Cleared only once a selected node is found, so until then every type-1
                        // bind keeps checking; after that, not even a rebind of that node reopens
                        // it.
                        firstInit = false;
                    }
                }

                // Set again on each bind so that a recycled view acts on the item it now shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toClick(openedExamExpandable,helper);

                    }
                });


                posAmount++;

                break;
            case 2:
                final Niu_Course_Expandable openedExamExpandable2 = (Niu_Course_Expandable)item;
                for(int i=0;i<openedExamExpandable2.getLevel();i++){
                }

                final Niu_Video_List_Bean.DataBean infoListBeanVideo = openedExamExpandable2.getInfoListBeanVideo();

                boolean hasChildren = false ;
                // A chapter counts as having children when its video bean's list is non-null and
                // non-empty.
                if(infoListBeanVideo.list != null && infoListBeanVideo.list.size()>0){
                    hasChildren = true ;
                }
                if(hasChildren){
                    helper.getView(R.id.iv_chapter_state).setVisibility(View.GONE);
                }else {
                    // TextUtils.isEmpty also covers null, and "0" counts as no video, so the
                    // marker is shown only for a childless chapter with a real vid; in the other
                    // cases this branch leaves the marker as it was.
                    if(!TextUtils.isEmpty(infoListBeanVideo.vid)&&!infoListBeanVideo.vid.equals("0")){
                        helper.getView(R.id.iv_chapter_state).setVisibility(View.VISIBLE);
                    }
                }

                TextView tv_chapter_name = helper.getView(R.id.tv_chapter_name);
                TextView tv_chapter_name_big = helper.getView(R.id.tv_chapter_name_big);
                View rel2 = helper.getView(R.id.rel_leve_top2);

                helper.setText(R.id.tv_chapter_name,""+ infoListBeanVideo.title);
                helper.setText(R.id.tv_chapter_name_big,""+ infoListBeanVideo.title);
                currentPos = helper.getAdapterPosition() ;
                // An entry with children is expanded as soon as it is bound, once the list's layout
                // pass is over (it takes no inserts while it binds); one already expanded is left
                // as is.
                if(hasChildren){
                    try {
                        if(!openedExamExpandable2.isExpanded()){
                            helper.itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    expand(helper.getAdapterPosition());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // isFirstVideo chooses between the large and the small chapter title.
                if(openedExamExpandable2.isFirstVideo){
                    tv_chapter_name.setVisibility(View.GONE);
                    tv_chapter_name_big.setVisibility(View.VISIBLE);
                }else {
                    tv_chapter_name.setVisibility(View.VISIBLE);
                    tv_chapter_name_big.setVisibility(View.GONE);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user who is not logged in gets the login prompt and nothing else
                        // happens: no expansion and no EventBus post.
                        if (!SPUtil.getIsLogin(mContext)){
                            Utils.showLoginTipContext(mContext);
                            return;
                        }
                        toClickVideo(openedExamExpandable2,helper);

                    }
                });

                break;

        }
    }


    /**
     * Children come from getSubItems, and the position is read at tap time, so it stays right
     * after rows are inserted above. Example: a collapsed node at position 4 with three sub-items
     * expands, putting them at 5 to 7; a second tap collapses them; a node with none is posted on
     * the EventBus for a subscriber to handle.
     */
    private void toClick(Niu_Course_Expandable openedExamExpandable,BaseViewHolder helper) {
        boolean hasChildren = openedExamExpandable.getSubItems() != null && openedExamExpandable.getSubItems().size() > 0;
        currentPos = helper.getAdapterPosition() ;
        if (hasChildren) {
            try {
                if (openedExamExpandable.isExpanded()) {
                    collapse(helper.getAdapterPosition());
                } else {
                    expand(helper.getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EventBus.getDefault().post(openedExamExpandable);
        }
    }
    /**
     * Children here come from the video bean's list, not from getSubItems; a chapter that is
     * already expanded stays open, because there is no collapse path; a chapter without a list is
     * posted on the EventBus.
     */
    private void toClickVideo(Niu_Course_Expandable openedExamExpandable,BaseViewHolder helper) {
        boolean hasChildren = openedExamExpandable.getInfoListBeanVideo().list != null && openedExamExpandable.getInfoListBeanVideo().list.size() > 0;
        currentPos = helper.getAdapterPosition() ;
        if (hasChildren) {
            try {
                if (!openedExamExpandable.isExpanded()) {
                    expand(helper.getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EventBus.getDefault().post(openedExamExpandable);
        }
    }

    /**
     * Status 0 clears the checked flag of each Level1Bean in itemBeens; any other status changes
     * no flag.
     */
    private void resetCheckde(int status){
        if(itemBeens==null){
            return;
        }
        switch (status){
            case 0:
                for(MultiItemEntity item : itemBeens){
                    if(item instanceof Level1Bean){
                        ((Level1Bean)item).setIschecked(false);
                    }
                }
                break;
            case 1:
                for(MultiItemEntity item : itemBeens){
                    if(item instanceof SelectExamLevel1Bean){
                        SelectExamLevel1Bean bean=(SelectExamLevel1Bean)item;
                    }
                }
                break;
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
