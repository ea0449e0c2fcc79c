/*
 * Binds a question's notes with two row types. Type 0 is a no-notes layout with nothing to bind,
 * and type 1 is a note with text, like count, nickname, time and portrait. A note owned by the
 * stored user shows a delete button, while other notes show the like button and count, with an
 * icon and color that follow whether the note is liked. Like and delete taps go to the adapter's
 * child-click listener.
 */
package com.seldevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrerex.cloudlive.imageload.GlideImageLoader;
import com.seldevel.R;
import com.seldevel.bean.NoteBean;
import com.seldevel.utils.SPUtil;

import java.util.List;

public class CloudNotesAdapter extends BaseMultiItemQuickAdapter<NoteBean, BaseViewHolder> {

    /**
     * Question id kept for the owner through getQid and setQid; binding does not read it.
     */
    private int qid;
    private Context context;

    public CloudNotesAdapter(Context context, List<NoteBean> data, int qid) {
        super(data);
        addItemType(0, R.layout.recyclerview_no_note_item);
        addItemType(1, R.layout.recyclerview_note_item);
        this.qid = qid;
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, NoteBean item) {
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.textView_note, item.getContent())
                        .setText(R.id.textView_zan_num, item.getPraise() + "")
                        .setText(R.id.textView_nickname, item.getNickName())
                        .setText(R.id.textView_time, item.getInsertTime())
                        .addOnClickListener(R.id.imageView_zan)
                        .addOnClickListener(R.id.imageView_delete);
                // Ownership compares the note's uid with the user id stored in preferences for
                // this context.
                if (item.getUid() == SPUtil.getUserID(context)) {
                    helper.setVisible(R.id.imageView_delete, true);
                    helper.setVisible(R.id.imageView_zan, false);
                    helper.setVisible(R.id.textView_zan_num, false);
                } else {
                    helper.setVisible(R.id.imageView_delete, false);
                    helper.setVisible(R.id.imageView_zan, true);
                    helper.setVisible(R.id.textView_zan_num, true);
                }
                // The color and icon are set in both branches, so a recycled row never keeps the
                // other state.
                if (item.isPraise()) {
                    helper.setTextColor(R.id.textView_zan_num, Color.parseColor("#FB5F21"));
                    helper.setImageResource(R.id.imageView_zan, R.drawable.zan1);
                } else {
                    helper.setTextColor(R.id.textView_zan_num, Color.parseColor("#737373"));
                    helper.setImageResource(R.id.imageView_zan, R.drawable.zan);
                }
                // A fixed processing-style query is appended to the portrait URL, and
                // user_portrait is passed alongside it.
                GlideImageLoader.create((ImageView) helper.getView(R.id.imageView_portrait)).loadLocalImage(item.getPortrait() + "?x-oss-process=style/100", R.drawable.user_portrait);
                break;
        }
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

}
