/*
 * Bottom sheet for adding or editing a note. Before showing it, the caller sets the starting text,
 * the add-or-edit flag, two ids and one click listener. While the dialog is built, the box is
 * filled from note and the save button is labelled 增加 when isAdd is true, or 修改 otherwise. The
 * same listener goes to both buttons, so it must tell save from cancel by the clicked view's id.
 * The typed text is read back through getEditText_note().
 */
package com.seldevel.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevel.R;

public class AddOrUpdateDialog extends DialogFragment {
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener;
    /**
     * 编辑框
     */
    private EditText editText_note;
    /**
     * 是否是新增
     */
    private boolean isAdd;
    /**
     * 题目id
     */
    private int qid;
    /**
     * 批注
     */
    private String note = "";
    /**
     * Id stored by setNid and returned unchanged by getNid.
     */
    private int nid;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popupwindow_add_update_note);
        dialog.setCanceledOnTouchOutside(true);


        TextView textView_cancel = (TextView) dialog.findViewById(R.id.textView_cancel);
        TextView textView_save = (TextView) dialog.findViewById(R.id.textView_save);
        editText_note = (EditText) dialog.findViewById(R.id.editText_note);
        //修改和新增的表头区分
        editText_note.setText(note);
        // Example: setAdd(true) before show gives a save button reading 增加, and the default false
        // gives 修改.
        if (isAdd) textView_save.setText("增加");
        else textView_save.setText("修改");
        // Cancel and save share one listener; a null listener leaves both buttons doing nothing.
        textView_cancel.setOnClickListener(clickListener);
        textView_save.setOnClickListener(clickListener);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.AnimBottom;
        win.setAttributes(params);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // Same setup against the fragment's own view when one is created, so the label and
        // listener follow isAdd on that path too.
        TextView textView_cancel = (TextView) view.findViewById(R.id.textView_cancel);
        TextView textView_save = (TextView) view.findViewById(R.id.textView_save);
        editText_note = (EditText) view.findViewById(R.id.editText_note);
        //修改和新增的表头区分
        editText_note.setText(note);
        if (isAdd) textView_save.setText("增加");
        else textView_save.setText("修改");
        textView_cancel.setOnClickListener(clickListener);
        textView_save.setOnClickListener(clickListener);
        super.onViewCreated(view, savedInstanceState);
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getQid() {
        return qid;
    }

    /**
     * @return the isAdd
     */
    public boolean isAdd() {
        return isAdd;
    }

    /**
     * @param isAdd the isAdd to set
     */
    public void setAdd(boolean isAdd) {
        // Read only while the dialog is built, so it must be set before showing.
        this.isAdd = isAdd;
    }


    public String getNote() {
        return note;
    }

    public EditText getEditText_note() {
        return editText_note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    /**
     * Must be set before showing; later calls do not rebind the buttons.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;

    }
}
