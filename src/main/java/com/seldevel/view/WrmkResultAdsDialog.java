/*
 * Offers a non-cancellable popup with a close control and two actions that call back into the
 * owning MkExam_Result_Activity. Each action dismisses the popup first and then calls jumpQbjx or
 * goVideo on the activity, so the popup is gone before the activity's method runs.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.seldevel.R;
import com.seldevel.wrmk.MkExam_Result_Activity;

public class WrmkResultAdsDialog extends DialogFragment {
    /**
     * Set through setParent; it must be non-null before either action view is tapped, or the click
     * throws.
     */
    MkExam_Result_Activity result_activity;
    View view_close;

    public void setParent(MkExam_Result_Activity result_activity) {
        this.result_activity = result_activity;
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wrmk_result_ads);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Only this view closes the popup without calling the activity, since back and outside
        // touches are disabled above.
        dialog.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.findViewById(R.id.view_wzjx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses first, then hands control to the activity.
                result_activity.jumpQbjx();
            }
        });
        dialog.findViewById(R.id.view_msjt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                result_activity.goVideo();
            }
        });


        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.AnimBottom;
        window.setAttributes(lp);

        return dialog;
    }
}
