/*
 * Shows a non-cancellable share panel whose two status labels and optional end-date line reflect
 * state strings set by the caller. setData maps those strings onto the views; it runs once during
 * creation and again from onHiddenChanged, so the setters alone do not refresh views already
 * shown. Confirm runs the listener given to setShareClick, and cancel dismisses.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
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

public class Xbbb_Share_Dialog extends DialogFragment implements View.OnClickListener {
    /**
     * Attached to confirm only inside onCreateDialog, so it must be set before the dialog is
     * created; later calls do not rebind the button.
     */
    private View.OnClickListener getxzb;
    public TextView tv_circle_zone, tv_show_wc, tv_wx;
    /**
     * Any non-null value marks its item as done; the string's content is never displayed.
     */
    private String circle_zone_state;
    private String wx_state;
    private String showEndDate;

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_xbbb_share);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
        Button button_confirm = (Button) dialog.findViewById(R.id.button_confirm);

        tv_circle_zone = ((TextView) dialog.findViewById(R.id.tv_circle_zone));
        tv_show_wc = ((TextView) dialog.findViewById(R.id.tv_show_wc));
        tv_wx = ((TextView) dialog.findViewById(R.id.tv_wx));


        String dir = StringUtil.getZlxzDir(getContext());
        try {
            // For example "/storage/emulated/0/Android/data/app/files" splits into two parts and
            // becomes the fixed prefix plus "/Android/data/app/files"; a path with no "/data/" or
            // several of them is left unchanged.
            String[] split = dir.split("/data/");
            if (split.length == 2) {
                dir = "手机文件根目录" + "/Android/data/" + split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setData();
        button_cancel.setOnClickListener(this);
        button_confirm.setOnClickListener(getxzb);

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
     * Only marks labels and never resets them, so a null state keeps the layout's text;
     * exceptions, such as views not yet created, are caught and printed.
     */
    public void setData() {
        try {
            if (wx_state != null) {
                tv_wx.setText("已完成");
                tv_wx.setTextColor(getResources().getColor(R.color.orange));
            }
            if (circle_zone_state != null) {
                tv_circle_zone.setText("已完成");
                tv_circle_zone.setTextColor(getResources().getColor(R.color.orange));
            }
            if (showEndDate != null) {
                tv_show_wc.setVisibility(View.VISIBLE);
                tv_show_wc.setText(showEndDate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reapplies the state when visibility changes, picking up values set since creation.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        setData();
    }

    public void setShareClick(View.OnClickListener getxzb) {
        this.getxzb = getxzb;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    public String getCircle_zone_state() {
        return circle_zone_state;
    }

    /**
     * Stores the value only; setData or a visibility change is needed before it appears.
     */
    public void setCircle_zone_state(String circle_zone_state) {
        this.circle_zone_state = circle_zone_state;
    }

    public String getWx_state() {
        return wx_state;
    }

    public void setWx_state(String wx_state) {
        this.wx_state = wx_state;
    }

    public String getShowEndDate() {
        return showEndDate;
    }

    public void setShowEndDate(String showEndDate) {
        this.showEndDate = showEndDate;
    }
}
