/*
 * Lists the user's notes in one fixed layout, binding each NoteListDataBean's content and insert
 * time as text.
 */
package com.seldevel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldevel.R;
import com.seldevel.bean.NoteListDataBean;

import java.util.List;

public class UserNoteListAdapter extends BaseQuickAdapter<NoteListDataBean, BaseViewHolder> {


    public UserNoteListAdapter(@Nullable List<NoteListDataBean> data) {
        super(R.layout.recyclerview_user_note_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteListDataBean item) {
        // The insert time is shown as the bean returns it, with no formatting here.
        helper.setText(R.id.textView_note, item.getContent())
                .setText(R.id.textView_insert_Time, item.getInsertTime());
    }

}
