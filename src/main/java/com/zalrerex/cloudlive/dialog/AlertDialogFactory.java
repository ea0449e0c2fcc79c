/*
 * Builds an AlertDialogFragment from a title and message, attaches the confirm listener, shows it
 * under the fixed tag AlertDialogFragment and returns it so the caller can keep a reference.
 */
package com.zalrerex.cloudlive.dialog;

import android.support.v4.app.FragmentManager;

/**
 * 显示提示对话框
 */
public class AlertDialogFactory {
    private static final String TAG = "AlertDialogFragment";

    public static AlertDialogFragment showAlertDialog(FragmentManager fragmentManager, String title, String message,
                                                      AlertDialogFragment.AlertDialogListener listener) {
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(title, message);
        fragment.setAlertDialogListener(listener);
        fragment.show(fragmentManager, TAG);
        return fragment;
    }
}
