/*
 * Bottom sheet with one text box for an answer note. Before showing it, the caller supplies the
 * starting text, two ids, and the save and cancel listeners through setters. When the dialog is
 * built, it fills the box from note and binds whichever listeners are set at that moment. The
 * caller then reads the typed text through getEditText_note() inside its save listener. qid and
 * nid are only stored and handed back unchanged.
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

public class AddOrUpdateAnswerDialog extends DialogFragment {
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener;
    /**
     * 点击事件
     */
    private View.OnClickListener clickCancleListener;
    /**
     * 编辑框
     */
    private EditText editText_note;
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
        dialog.setContentView(R.layout.popupwindow_add_update_answer);
        // An outside touch closes the sheet without calling the cancel listener.
        dialog.setCanceledOnTouchOutside(true);


        TextView textView_cancel = (TextView) dialog.findViewById(R.id.textView_cancel);
        TextView textView_save = (TextView) dialog.findViewById(R.id.textView_save);
        editText_note = (EditText) dialog.findViewById(R.id.editText_note);
        editText_note.setText(note);
        // Listeners are read once here, so setSaveClickListener or setCancleClickListener calls
        // made after the dialog is built do not reach the buttons; a null listener leaves its
        // button doing nothing.
        textView_cancel.setOnClickListener(clickCancleListener);
        textView_save.setOnClickListener(clickListener);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Bottom gravity with full width pins the sheet to the lower screen edge, animated with
        // AnimBottom.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.AnimBottom;
        win.setAttributes(params);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // Repeats the same binding against the fragment's own view when one is created;
        // editText_note then points at that view's box.
        TextView textView_cancel = (TextView) view.findViewById(R.id.textView_cancel);
        TextView textView_save = (TextView) view.findViewById(R.id.textView_save);
        editText_note = (EditText) view.findViewById(R.id.editText_note);
        editText_note.setText(note);
        textView_cancel.setOnClickListener(clickCancleListener);
        textView_save.setOnClickListener(clickListener);
        super.onViewCreated(view, savedInstanceState);
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getQid() {
        return qid;
    }

    public String getNote() {
        return note;
    }

    public EditText getEditText_note() {
        return editText_note;
    }

    /**
     * Takes effect on the box only if called before the dialog is built.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setSaveClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCancleClickListener(View.OnClickListener clickCancleListener) {
        this.clickCancleListener = clickCancleListener;

    }
}
