/*
 * Shows a message with confirm and cancel buttons. The title and message travel in the arguments
 * bundle, while the confirm listener is a plain field that is set after construction. Only confirm
 * reaches the listener; cancel just closes the dialog.
 */
package com.zalrerex.cloudlive.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 提示对话框：标题（可为空）、内容、确定与取消
 */
public class AlertDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    /**
     * Not stored in the arguments; while it is null, confirm only closes the dialog.
     */
    private AlertDialogListener mListener;

    /**
     * 点击确定
     */
    public interface AlertDialogListener {
        void onConfirm();
    }

    public static AlertDialogFragment newInstance(String title, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAlertDialogListener(AlertDialogListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments leave the title and message null instead of failing.
        String title = args == null ? null : args.getString(KEY_TITLE);
        String message = args == null ? null : args.getString(KEY_MESSAGE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", null);
        // A null or empty title is never set, so the dialog then shows only the message and its
        // buttons.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
