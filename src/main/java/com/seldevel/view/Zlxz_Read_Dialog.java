/*
 * Shows a non-cancellable notice with a text and three buttons: cancel dismisses, while confirm
 * and download run listeners supplied by the caller. setGetxzb must be called before the dialog is
 * created, because onCreateDialog reads the content and attaches both listeners only once.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.utils.StringUtil;

public class Zlxz_Read_Dialog extends DialogFragment implements View.OnClickListener {
    private View.OnClickListener getxzb, down_tools;
    /**
     * If this is still null at creation, the TextView shows empty text.
     */
    private String content;

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_zlxz_read);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView textView_detail = (TextView) dialog.findViewById(R.id.textView_detail);
        Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
        Button button_confirm = (Button) dialog.findViewById(R.id.button_confirm);
        Button button_down = (Button) dialog.findViewById(R.id.button_down);

        String dir = StringUtil.getZlxzDir(getContext());
        try {
            // For example "/storage/emulated/0/Android/data/app/files" becomes the fixed prefix
            // plus "/Android/data/app/files"; a path with no "/data/" or several of them keeps its
            // value.
            String[] split = dir.split("/data/");
            if (split.length == 2) {
                dir = "手机文件根目录" + "/Android/data/" + split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView_detail.setText(content);
        button_cancel.setOnClickListener(this);
        // These buttons do not dismiss on their own, so each listener must close the dialog itself
        // if it should close; a null listener leaves its button without any click action.
        button_confirm.setOnClickListener(getxzb);
        button_down.setOnClickListener(down_tools);

        // Back is consumed, so only cancel or a caller's listener can close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return dialog;
    }

    /**
     * Stores all three values only; a dialog already created is not updated.
     */
    public void setGetxzb(View.OnClickListener getxzb, View.OnClickListener down_tools, String content) {
        this.getxzb = getxzb;
        this.down_tools = down_tools;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    /**
     * commitAllowingStateLoss lets show run after the host has saved its state instead of
     * throwing.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
