/*
 * Centered prompt with two choices. The good button opens the app's store listing through a market
 * URI, and the tucao button opens TeaseActivity. Either choice dismisses the dialog afterwards,
 * and an outside touch also closes it.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.tease.TeaseActivity;

/**
 * 程序赞美
 */
public class AppLikesDialog extends DialogFragment implements View.OnClickListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_like);
        dialog.setCanceledOnTouchOutside(true);
        TextView textView_good = (TextView) dialog.findViewById(R.id.textView_good);
        TextView textView_tucao = (TextView) dialog.findViewById(R.id.textView_tucao);
        textView_good.setOnClickListener(this);
        textView_tucao.setOnClickListener(this);
        Window win = dialog.getWindow();
        // A fully transparent color, so the window's default background does not show around the
        // layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        win.setBackgroundDrawable(dw);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_good:
                Uri uri = Uri.parse("market://details?id=com.seldevel");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting the store fails when no app handles the URI; the exception is caught
                // and printed so the dialog still dismisses.
                try {
                    getContext().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.dismiss();
                break;

            case R.id.textView_tucao:
                // Uses the fragment's startActivity, whereas the store link goes through the
                // context.
                startActivity(new Intent(getContext(), TeaseActivity.class));
                this.dismiss();
                break;
        }
    }
}
