/*
 * Shows a non-cancellable progress window whose message and bar are driven from outside through
 * setAlert and setProgress. setAlert must run before the dialog is created, since the text is
 * applied only in onCreateDialog, while setProgress works only after creation, because the bar
 * field is assigned there. An optional isCoerce argument is kept so callers can read it back.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevel.R;

/**
 * 版本更新
 */

public class UpdateProgressDialog extends DialogFragment {
    private static final String TAG = "UpdateProgressDialog";
    private ProgressBar progressBar_update;
    /**
     * Stays 0 when there are no arguments or the key is missing.
     */
    private int isCoerce;

    TextView tv_show;
    /**
     * Default message; it is replaced only if setAlert runs before onCreateDialog.
     */
    String alert = "正在更新";

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_progress);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        tv_show = (TextView) dialog.findViewById(R.id.tv_show);
        tv_show.setText(alert);

        Bundle bundle = getArguments();
        if (bundle != null)
            isCoerce = bundle.getInt("isCoerce", 0);


        progressBar_update = (ProgressBar) dialog.findViewById(R.id.progressBar_update);

        // Together with setCancelable(false), consuming back leaves no system gesture that closes
        // the dialog.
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
     * Changes the field only; a dialog already built keeps showing its old text.
     */
    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * The bar is null until onCreateDialog runs, so an earlier call throws NullPointerException;
     * the value goes to the ProgressBar unchanged, so its range is the bar's maximum.
     */
    public void setProgress(int progress) {
        progressBar_update.setProgress(progress);
    }


    public int getIsCoerce() {
        return isCoerce;
    }

    /**
     * commitAllowingStateLoss lets show succeed after the host has saved state rather than
     * throwing.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
